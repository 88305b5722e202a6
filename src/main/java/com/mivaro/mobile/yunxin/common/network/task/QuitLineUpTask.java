/*
 * Tells the chat service that the user is leaving the waiting queue, sending code "2" with user,
 * conversation, product and device details. setParams copies those details from the user,
 * conversation and product objects and turns most missing values into "". getRequestBody sends
 * them with a fixed chatFrom of "2" and the current app code. onNetResponse treats ret "1" as
 * success and any other ret as failure, passing the ret string along in both cases; a null
 * response, a parse exception or a network error gives null.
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
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.common.CommonLocationUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 退出排队的任务
 */
public class QuitLineUpTask extends SuningJsonTask {
    private static final String TAG = QuitLineUpTask.class.getSimpleName();
    private Context context;

    private String channelId = "";
    private String companyId = "";
    private String custNo = "";
    private String code = "2";  //退出排队
    private String ip = "";
    private String nick = "";
    private String name = "";
    private String account = "";
    private String level = "";
    private String contact = "";
    private String pn = "";
    private String pno = "";
    private String r = "";
    private String or = "";
    /**
     * Default value, sent only when setParams has not replaced it.
     */
    private String accessSource = "移动端_Android";
    private String b2cGroupId = "";
    private String cityCode = "";
    private String accessUrl = "";
    private String custTags = "";

    /**
     * 构造方法
     *
     * @param context
     */
    public QuitLineUpTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinQuitLineUpUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Twenty-one pairs are sent; most fields start as "", so any value not set by setParams
        // goes out empty.
        List<NameValuePair> param = new ArrayList<>();

        param.add(new BasicNameValuePair("companyId", companyId));
        param.add(new BasicNameValuePair("channelId", channelId));
        param.add(new BasicNameValuePair("custNo", custNo));
        param.add(new BasicNameValuePair("code", code));

        param.add(new BasicNameValuePair("nick", nick));
        param.add(new BasicNameValuePair("contact", contact));
        param.add(new BasicNameValuePair("level", level));
        param.add(new BasicNameValuePair("account", account));

        param.add(new BasicNameValuePair("name", name));
        param.add(new BasicNameValuePair("ip", ip));
        param.add(new BasicNameValuePair("pn", pn));
        param.add(new BasicNameValuePair("pno", pno));
        param.add(new BasicNameValuePair("or", or));
        param.add(new BasicNameValuePair("r", r));
        param.add(new BasicNameValuePair("accessSource", accessSource));
        param.add(new BasicNameValuePair("b2cGroupId", b2cGroupId));
        param.add(new BasicNameValuePair("cityCode", cityCode));
        param.add(new BasicNameValuePair("accessUrl", accessUrl));
        param.add(new BasicNameValuePair("custTags", custTags));
        param.add(new BasicNameValuePair("chatFrom", "2"));
        // Read each time the body is built, so the app code current at request time is sent.
        param.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return param;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // optString returns "" when ret is missing, so such a reply is reported as a failure
            // carrying "".
            String ret = jsonObject.optString("ret");
            if ("1".equals(ret)) {  //成功
                return new CommonNetResult(true, ret);
            } else {
                SuningLog.w(TAG, "_fun#onNetResponse:ret = " + ret);
                return new CommonNetResult(false, ret);
            }

        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * 设置参数
     */
    public void setParams(YXUserInfo userInfo, ConversationEntity conversation, ProductsInfoEntity productsInfo,
                          String accessSource, String cityCode) {
        // When conversation is null, channelId and companyId keep their previous values, which are
        // "" on a fresh task.
        if(conversation != null) {
            this.channelId = TextUtils.isEmpty(conversation.getChannelId()) ? "" : conversation.getChannelId();
            this.companyId = TextUtils.isEmpty(conversation.getCompanyID()) ? "" : conversation.getCompanyID();
        }
        if(userInfo != null) {
            this.custNo = TextUtils.isEmpty(userInfo.custNum) ? "" : userInfo.custNum;

            // The nick prefers yxNickName and falls back to nickName; for example, yxNickName ""
            // and nickName "abc" give "abc".
            String nick = TextUtils.isEmpty(userInfo.yxNickName) ? "" : userInfo.yxNickName;
            if(TextUtils.isEmpty(nick)){
                nick = TextUtils.isEmpty(userInfo.nickName) ? "" : userInfo.nickName;
            }
            this.nick = nick;
            this.account = (userInfo != null && !TextUtils.isEmpty(userInfo.logonId)) ? userInfo.logonId : "";
            this.contact = (userInfo != null && !TextUtils.isEmpty(userInfo.mobileNum)) ? userInfo.mobileNum : "";
            this.name = (userInfo != null && !TextUtils.isEmpty(userInfo.userName)) ? userInfo.userName : "";
            this.level = (userInfo != null && !TextUtils.isEmpty(userInfo.custLevelNum)) ? userInfo.custLevelNum : "";
        }
        // The device's local IP is looked up only when a context was given; otherwise ip is "".
        this.ip = context == null ? "" : CommonLocationUtils.getLocalIpAddress(context);
        if(productsInfo != null) {
            this.pn = TextUtils.isEmpty(productsInfo.getGoodsName()) ? "" : productsInfo.getGoodsName();
            this.pno = TextUtils.isEmpty(productsInfo.getPno()) ? "" : productsInfo.getPno();
            this.or = TextUtils.isEmpty(productsInfo.getOr()) ? "" : productsInfo.getOr();
            // r is sent with the same value as or.
            this.r  = this.or;
            this.b2cGroupId = TextUtils.isEmpty(productsInfo.getB2cGroupId()) ? "" : productsInfo.getB2cGroupId();
            this.accessUrl = TextUtils.isEmpty(productsInfo.getGoodsUrl()) ? "" : productsInfo.getGoodsUrl();
            // custTags starts as the product's city name and, when that is non-empty, is replaced
            // by PinYinUtils.getFirstUpperCasePinYin of it.
            this.custTags  = TextUtils.isEmpty(productsInfo.getCityName()) ? "" : productsInfo.getCityName();
            this.custTags  = TextUtils.isEmpty(this.custTags) ? "" : PinYinUtils.getFirstUpperCasePinYin(this.custTags);
        }
        // accessSource and cityCode are stored unchecked, so a null overrides the default access
        // source and is sent as null.
        this.accessSource = accessSource;
        this.cityCode = cityCode;
    }

    @Override
    public String toString() {
        return "QuitLineUpTask{" +
                "channelId='" + channelId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", custNo='" + custNo + '\'' +
                ", code='" + code + '\'' +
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
                '}';
    }
}
