/*
 * Builds the request that places a customer in an offline queue and returns the chat id the server
 * hands back. setParams gathers values from the user info, conversation and product entities into
 * string fields, turning each missing value into the empty string. getRequestBody sends all of
 * these plus the app code captured at construction. It adds the IM session id only when the
 * YxSwitchManager switch is on. onNetResponse wraps the reply's top-level chatId in a successful
 * CommonNetResult, while a null reply or a network error yields null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.common.CommonLocationUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppToOffQueueTask extends SuningJsonTask {
    private static final String TAG="AppToOffQueueTask";
    private Context context;
    private String channelId="";//渠道Id
    private String custNo="";//客户号
    private String companyId="";//中文专属客服中的字段-帐套设置中的值
    private String ip="";//用户ip地址
    private String nick="";//昵称
    private String name="";//姓名
    private String account="";//唯一身份标识 性质同custNo
    private String level="";//客户等级
    private String contact="";//联系电话
    private String pn="";//第一次进入的商品名称
    private String pno="";//第一次进入的商品PN
    private String r="";//第一次进入的商品来源品牌
    private String or="";//第一次进入的商品来源品牌
    /**
     * Unlike the other fields, this one starts with a non-empty default. setParams overwrites it
     * with whatever is passed, including null.
     */
    private String accessSource = "移动端_Android";//访问来源
    private String b2cGroupId="";//中文专属客服中的字段-帐套设置中的值
    private String cityCode="";//城市编码
    private String accessUrl="";//接入地址
    private String custTags="";//城市名称首字母大写
    private String appCode="";//客户来源证书

    public AppToOffQueueTask(Context context) {
        this.context = context;
        // appCode is read once here, so a change to YunXinConfig after construction does not reach
        // this task's request.
        appCode=YunXinConfig.getInstance().getAppCode();
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinAppToOffQueueUrl();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public List<NameValuePair> getRequestBody() {

        List<NameValuePair> requestBodyList = new ArrayList<>();
        requestBodyList.add(new BasicNameValuePair("custNo", custNo));
        requestBodyList.add(new BasicNameValuePair("companyId", companyId));
        requestBodyList.add(new BasicNameValuePair("channelId", channelId));
        requestBodyList.add(new BasicNameValuePair("nick", nick));
        requestBodyList.add(new BasicNameValuePair("contact", contact));
        requestBodyList.add(new BasicNameValuePair("level", level));
        requestBodyList.add(new BasicNameValuePair("account", account));
        requestBodyList.add(new BasicNameValuePair("name", name));
        requestBodyList.add(new BasicNameValuePair("ip", ip));
        requestBodyList.add(new BasicNameValuePair("pn", pn));
        requestBodyList.add(new BasicNameValuePair("pno", pno));
        requestBodyList.add(new BasicNameValuePair("or", or));
        requestBodyList.add(new BasicNameValuePair("r", r));
        requestBodyList.add(new BasicNameValuePair("appCode", appCode));
        requestBodyList.add(new BasicNameValuePair("accessSource", accessSource));
        requestBodyList.add(new BasicNameValuePair("b2cGroupId", b2cGroupId));
        requestBodyList.add(new BasicNameValuePair("cityCode", cityCode));
        requestBodyList.add(new BasicNameValuePair("accessUrl", accessUrl));
        requestBodyList.add(new BasicNameValuePair("custTags", custTags));

        // The switch is checked when the body is built, so its value at that moment decides
        // whether the extra sessionId pair is sent.
        boolean isNeedSessionId=YxSwitchManager.getInstance().getNeedSessionIdSwitch(context);
        if(isNeedSessionId){
            requestBodyList.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        }

        return requestBodyList;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (response == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        // chatId is read from the top level of the reply, not from a body object. Because
        // optString yields "" for a missing key, a reply such as {} still produces a successful
        // result carrying an empty chat id.
        String chatId=response.optString("chatId");
        SuningLog.i(TAG, "_fun#onNetResponse: chatId = "+chatId);
        return new CommonNetResult<String>(true,chatId);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * A null entity leaves the fields it would fill at their previous values, which are "" on a
     * fresh task. accessSource and cityCode are assigned whatever the caller passes.
     */
    public void setParams(YXUserInfo info, ConversationEntity conEntity, ProductsInfoEntity productsInfoEntity,String accessSource,String cityCode) {

        if (null != conEntity) {
            channelId = TextUtils.isEmpty(conEntity.getChannelId())? "": conEntity.getChannelId();
            companyId = TextUtils.isEmpty(conEntity.getCompanyID())? "": conEntity.getCompanyID();
        }

        if (null != info) {
            custNo = TextUtils.isEmpty(info.custNum) ? "" : info.custNum;
            nick = TextUtils.isEmpty(info.yxNickName) ? "" : info.yxNickName;
            // The nickname falls back in order: the Yunxin nickname first, then the account
            // nickname. For yxNickName "" and nickName "abc", nick becomes "abc"; with both empty
            // it stays "".
            if(TextUtils.isEmpty(nick)){
                nick = TextUtils.isEmpty(info.nickName) ? "" : info.nickName;
            }
            account = TextUtils.isEmpty(info.logonId) ? "" : info.logonId;
            contact = TextUtils.isEmpty(info.mobileNum) ? "" : info.mobileNum;
            name = TextUtils.isEmpty(info.userName) ? "" : info.userName;
            level = TextUtils.isEmpty(info.custLevelNum)?"":info.custLevelNum;
        }

        // The local IP is computed here, when parameters are set, not when the body is built. A
        // null context gives an empty address.
        ip = null == context ? "" : CommonLocationUtils.getLocalIpAddress(context);

        if(null!=productsInfoEntity){
            pn= TextUtils.isEmpty(productsInfoEntity.getGoodsName())?"":productsInfoEntity.getGoodsName();
            pno= TextUtils.isEmpty(productsInfoEntity.getPno())?"":productsInfoEntity.getPno();
            or= TextUtils.isEmpty(productsInfoEntity.getOr())?"":productsInfoEntity.getOr();
            // r is given the same value as or, so both request keys carry the value from getOr().
            r=or;
            b2cGroupId= TextUtils.isEmpty(productsInfoEntity.getB2cGroupId())?"":productsInfoEntity.getB2cGroupId();
            accessUrl= TextUtils.isEmpty(productsInfoEntity.getGoodsUrl())?"":productsInfoEntity.getGoodsUrl();
            String cityName= TextUtils.isEmpty(productsInfoEntity.getCityName())?"":productsInfoEntity.getCityName();
            // custTags comes from the product's city name through
            // PinYinUtils.getFirstUpperCasePinYin. It stays empty when the city name is empty, so
            // the converter is never called with an empty name.
            custTags= TextUtils.isEmpty(cityName)?"": PinYinUtils.getFirstUpperCasePinYin(cityName);
        }

        this.accessSource=accessSource;

        this.cityCode=cityCode;
    }

    @Override
    public String toString() {
        return "AppToOffQueueTask{" +
                "channelId='" + channelId + '\'' +
                ", custNo='" + custNo + '\'' +
                ", companyId='" + companyId + '\'' +
                ", ip='" + ip + '\'' +
                ", nick='" + nick + '\'' +
                ", name='" + name + '\'' +
                ", account='" + account + '\'' +
                ", level='" + level + '\'' +
                ", contact='" + contact + '\'' +
                ", pn='" + pn + '\'' +
                ", pno='" + pno + '\'' +
                ", r='" + r + '\'' +
                ", or='" + or + '\'' +
                ", accessSource='" + accessSource + '\'' +
                ", b2cGroupId='" + b2cGroupId + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", accessUrl='" + accessUrl + '\'' +
                ", custTags='" + custTags + '\'' +
                ", appCode='" + appCode + '\'' +
                '}';
    }
}
