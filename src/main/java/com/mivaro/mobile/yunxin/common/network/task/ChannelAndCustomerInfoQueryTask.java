/*
 * Queries chat channel and customer-service details for one channelId and userId pair, and turns
 * the JSON reply into entity objects. A caller sets the pair through setParams. The base JSON task
 * then calls getUrl, getMethod and getRequestBody to build the request, and passes the parsed
 * reply to onNetResponse or a failure to onNetErrorResponse. The two request fields are the only
 * state shared between setup and parsing: both are sent in the body and echoed in failure
 * statistics, and userId is also copied into the parsed customer entity. Most empty fields in the
 * reply are replaced with empty strings or fixed defaults before they are stored.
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
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.ChannelAndCustomerNetInfoResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 
  * @description-聊天渠道及客服信息查询数据解析   
  */

public class ChannelAndCustomerInfoQueryTask extends SuningJsonTask {

    private static final String TAG = "ChannelAndCustomerInfoQueryTask";

    /**
     * Both request fields start empty and stay empty unless setParams is called before the task
     * runs. The body always carries both keys, so an unset task sends empty values rather than
     * leaving the keys out.
     */
    private String channelId = "";//渠道ID
    private String userId = "";//用户ID
    /**
     * Kept for the whole life of the task. getUrl and every failure-statistics call dereference
     * it, so a null context fails at the first of those calls.
     */
    private Context context;

    public ChannelAndCustomerInfoQueryTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        // The URL is looked up again on each call from the config singleton built from the
        // application context. The failure statistics below call getUrl too, so they report the
        // same address the request used.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinChannelAndCustomerInfoQueryUrl();
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Parameters go out in a fixed order: channelId, userId, then the app code read from the
        // global config at the moment the body is built.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channelId", channelId));
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));//appcode
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");

        //聊天渠道客服数据解析
        if (response == null) {
            // A missing reply is logged and recorded as a failure statistic that names the request
            // pair, and the task yields null instead of a result object. Callers must therefore
            // handle a null result as well as a result whose entities are null.
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", getUrl(),
                    LogStatisticsUtils.getLogCode("appcsinfo", "2103"),
                    "消息报文有误,No Data channelId = " + channelId + ",userId = "+userId ,
                    getClass());
            return null;
        }

        //聊天渠道信息
        JSONObject channelInfo = response.optJSONObject("channelInfo");

        //聊天客服信息
        JSONObject userInfo = response.optJSONObject("userInfo");

        //封装数据
        ChannelInfoEntity channelInfoEntity = null;
        // Each entity is built only when its JSON object is present. optString returns an empty
        // string for an absent key, so each empty check below sees "" for a missing field and
        // stores its fallback.
        if (channelInfo != null) {
            channelInfoEntity = new ChannelInfoEntity();

            //账号ID
            String companyId = channelInfo.optString("companyId");
            channelInfoEntity.setCompanyId(TextUtils.isEmpty(companyId) ? "" : companyId);

            //C/B/JD
            String groupMember = channelInfo.optString("groupMember");
            channelInfoEntity.setGroupMember(TextUtils.isEmpty(groupMember) ? "" : groupMember);

            //分类编码
            String classCode = channelInfo.optString("classCode");
            channelInfoEntity.setClassCode(TextUtils.isEmpty(classCode) ? "" : classCode);

            //品牌编码
            String brandCode = channelInfo.optString("brandCode");
            channelInfoEntity.setBrandCode(TextUtils.isEmpty(brandCode) ? "" : brandCode);

            //代表具体请求渠道，渠道的唯一标识
            String channelIdStr = channelInfo.optString("channelId");
            channelInfoEntity.setChannelId(TextUtils.isEmpty(channelIdStr) ? "" : channelIdStr);

            //供应商编码
            String companyCode = channelInfo.optString("companyCode");
            channelInfoEntity.setCompanyCode(TextUtils.isEmpty(companyCode) ? "" : companyCode);

            //B2CGroupid
            String b2cgroupId = channelInfo.optString("b2cgroupId");
            channelInfoEntity.setB2cgroupId(TextUtils.isEmpty(b2cgroupId) ? "" : b2cgroupId);

            //渠道名称
            String channelName = channelInfo.optString("channelName");
            // The channel name is stored as read, with no empty-string fallback. An empty name is
            // not rejected; it is only reported to the failure statistics, tagged with the
            // channelId taken from the reply rather than the one requested.
            channelInfoEntity.setChannelName(channelName);
            if(TextUtils.isEmpty(channelName)){
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                        "云信会话页面", getUrl(),
                        LogStatisticsUtils.getLogCode("appchannelname", "2103"),
                        "通道名称为空,Invalid Data channelId = " + channelIdStr,
                        getClass());
            }

            //渠道LOGO
            String channelLogo = channelInfo.optString("channelLogo");
            channelInfoEntity.setChannelLogo(TextUtils.isEmpty(channelLogo) ? "" : channelLogo);

            //南京分配，层订
            String supplierCode = channelInfo.optString("supplierCode");
            channelInfoEntity.setSupplierCode(TextUtils.isEmpty(supplierCode) ? "" : supplierCode);

            //可接收消息的组
            String group = channelInfo.optString("group");
            channelInfoEntity.setGroup(TextUtils.isEmpty(group) ? "" : group);

            //渠道是否直通转移到人工 Y:直接转人工，N：转人工前先列举菜单项
            String direct = channelInfo.optString("direct");
            channelInfoEntity.setDirect(TextUtils.isEmpty(direct) ? "" : direct);

            //公司类型
            String companyType = channelInfo.optString("companyType");
            channelInfoEntity.setCompanyType(TextUtils.isEmpty(companyType) ? "" : companyType);

            //渠道类型，默认1
            String channelType = channelInfo.optString("channelType");
            // These two fields fall back to "1" rather than to an empty string, and the associate
            // switch below falls back to "0". So an empty channelType or channelChildType in the
            // reply is stored as "1".
            channelInfoEntity.setChannelType(TextUtils.isEmpty(channelType) ? "1" : channelType);

            //渠道子类型  C/B/JD  -C:0:客服、1:导购  -B:0:客服、1:导购
            String channelChildType = channelInfo.optString("channelChildType");
            channelInfoEntity.setChannelChildType(TextUtils.isEmpty(channelChildType) ? "1" : channelChildType);

            //是否开启智能联想开关(String类型)(1:开启,0:关闭)
            String intelligenceAssociate = channelInfo.optString("intelligenceAssociate");
            channelInfoEntity.setIntelligenceAssociate(TextUtils.isEmpty(intelligenceAssociate) ? "0" : intelligenceAssociate);//默认关闭

            //聊天渠道标题动画切换开关 （1：开启 0： 关闭）
            String cartoonShow = channelInfo.optString("cartoonShow");
            // The title-animation and navigation switches are stored exactly as read, with no
            // default, so an absent key leaves an empty string for the consumer to interpret.
            channelInfoEntity.setChannelTitleAnim(cartoonShow);
            //聊天渠道导航开关 （1：开启 0： 关闭）
            String businessNavSwitch = channelInfo.optString("businessNavSwitch");
            channelInfoEntity.setBusinessNavSwitch(businessNavSwitch);

            SuningLog.i(TAG, "_fun#onNetResponse : query channelAndCustomer channel info = " + channelInfoEntity);
        }

        CustomerInfoEntity customerInfoEntity = null;
        if (userInfo != null) {
            // The reply is not asked for a user id. The entity receives the userId that was sent,
            // which keeps the result tied to the request whatever the reply contains.
            customerInfoEntity = new CustomerInfoEntity();

            //员工ID
            customerInfoEntity.setUserId(userId);

            //账号ID
            String companyId = userInfo.optString("companyId");
            customerInfoEntity.setCompanyId(TextUtils.isEmpty(companyId) ? "" : companyId);

            //客服头像
            String customerCardImg = userInfo.optString("customerCardImg");
            customerInfoEntity.setCustomerCardImg(TextUtils.isEmpty(customerCardImg) ? "" : customerCardImg);

            //部门ID
            String departmentId = userInfo.optString("departmentId");
            customerInfoEntity.setDepartmentId(TextUtils.isEmpty(departmentId) ? "" : departmentId);

            //客服昵称
            String nickName = userInfo.optString("nickName");
            customerInfoEntity.setNickName(TextUtils.isEmpty(nickName) ? "" : nickName);

            //员工状态
            String status = userInfo.optString("status");
            customerInfoEntity.setStatus(TextUtils.isEmpty(status) ? "" : status);

            //客服真实姓名
            String realName = userInfo.optString("realName");
            customerInfoEntity.setRealName(TextUtils.isEmpty(realName) ? "" : realName);

            //客服用户名
            String userName = userInfo.optString("userName");
            customerInfoEntity.setUserName(TextUtils.isEmpty(userName) ? "" : userName);

            SuningLog.i(TAG, "_fun#onNetResponse : query channelAndCustomer customer info = " + customerInfoEntity);
        }

        // When both entities are missing, the case is logged as a failure, but execution continues
        // and a successful result holding two nulls is returned. Only a null reply produces a null
        // return.
        if (channelInfoEntity == null && customerInfoEntity == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", getUrl(),
                    LogStatisticsUtils.getLogCode("appcsinfo", "2103"),
                    "消息报文有误,No Data channelId = " + channelId + ",userId = "+userId ,
                    getClass());
        }
        // Once the reply is non-null, the result is always marked successful. Callers tell the
        // outcomes apart by checking each entity for null.
        ChannelAndCustomerNetInfoResult result = new ChannelAndCustomerNetInfoResult(true);
        result.setChannelInfo(channelInfoEntity);
        result.setCustomerInfo(customerInfoEntity);
        return result;
    }


    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network failures are only logged. Returning null gives the caller no error detail, so
        // this case looks the same as a null reply.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String channelId, String userId) {
        // Null or empty arguments are stored as empty strings, so getRequestBody and the log
        // messages never see null. Example: setParams(null, "u1") sends channelId "" and userId
        // "u1".
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        this.userId = TextUtils.isEmpty(userId) ? "" : userId;
    }

    @Override
    public String toString() {
        // Lists only the two request fields; the app code that is also sent does not appear here.
        return "ChannelAndCustomerInfoQueryRequest [channelId=" + channelId + ", userId=" + userId + "]";
    }

}
