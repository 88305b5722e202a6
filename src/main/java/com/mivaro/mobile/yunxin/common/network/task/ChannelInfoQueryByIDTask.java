/*
 * Queries the details of one channel by its id. setParams stores the id, and getRequestBody sends
 * it with the app code as a POST to a URL taken from chat config. onNetResponse copies the
 * "channelInfo" object of the JSON reply into a ChannelInfoEntity, wrapped in a
 * ChannelAndCustomerNetInfoResult. The id lives in a field, so setParams has to run before the
 * body is built, or an empty id is sent. A null reply and a network error both yield null, while a
 * reply without "channelInfo" still yields a success result whose channel info is null.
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
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.ChannelAndCustomerNetInfoResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通道信息查询任务 （ 参数：channelId）
 */
public class ChannelInfoQueryByIDTask extends SuningJsonTask {

    private static final String TAG = "ChannelInfoQueryByIDTask";
    /**
     * Starts empty and is replaced only by setParams, which turns null into "" so the request
     * parameter is never null.
     */
    private String channelId = "";
    /**
     * Held to reach the application context for the config URL and to feed the failure statistics
     * logger.
     */
    private Context context;

    public ChannelInfoQueryByIDTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        // Resolves the URL through the application context on each call; onNetResponse calls
        // getUrl again to tag its failure logs.
        return YunxinChatConfig.getInstance(this.context.getApplicationContext()).getChatTimelyYunXinChannelAndCustomerInfoQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("channelId", this.channelId));
        // The app code comes from the global config singleton rather than from setParams.
        nameValuePairs.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nameValuePairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");

        // A null reply is logged as a failed statistics event carrying the requested channel id,
        // then reported as a null result instead of a result object.
        if (null == jsonObject) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "云信会话页面", this.getUrl(),
                    LogStatisticsUtils.getLogCode("appcsinfo", "2103"), "消息报文有误,Invalid Data channelId = " + channelId, ChannelInfoQueryByIDTask.this.getClass());
            return null;
        }
        // Stays null when the reply lacks a "channelInfo" object, and that null is what the
        // returned result carries.
        ChannelInfoEntity channelInfoEntity = null;
        JSONObject channelInfoJO = jsonObject.optJSONObject("channelInfo");
        if (null != channelInfoJO) {
            channelInfoEntity = new ChannelInfoEntity();
            String companyId = channelInfoJO.optString("companyId");
            // optString yields "" for absent keys, and the isEmpty checks keep each such field an
            // empty string rather than null.
            channelInfoEntity.setCompanyId(TextUtils.isEmpty(companyId) ? "" : companyId);
            String groupMember = channelInfoJO.optString("groupMember");
            channelInfoEntity.setGroupMember(TextUtils.isEmpty(groupMember) ? "" : groupMember);
            String classCode = channelInfoJO.optString("classCode");
            channelInfoEntity.setClassCode(TextUtils.isEmpty(classCode) ? "" : classCode);
            String brandCode = channelInfoJO.optString("brandCode");
            channelInfoEntity.setBrandCode(TextUtils.isEmpty(brandCode) ? "" : brandCode);
            // This local shadows the channelId field, so from here to the end of the block
            // channelId means the id read from the reply, not the one requested.
            String channelId = channelInfoJO.optString("channelId");
            channelInfoEntity.setChannelId(TextUtils.isEmpty(channelId) ? "" : channelId);
            String companyCode = channelInfoJO.optString("companyCode");
            channelInfoEntity.setCompanyCode(TextUtils.isEmpty(companyCode) ? "" : companyCode);
            String groupId = channelInfoJO.optString("b2cgroupId");
            channelInfoEntity.setB2cgroupId(TextUtils.isEmpty(groupId) ? "" : groupId);
            String channelName = channelInfoJO.optString("channelName");
            channelInfoEntity.setChannelName(channelName);
            // An empty channel name is stored as is but still logged as a failed statistics event,
            // tagged with the id from the reply.
            if (TextUtils.isEmpty(channelName)){
                LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "云信会话页面", this.getUrl(),
                        LogStatisticsUtils.getLogCode("appchannelname", "2103"), "通道名称为空,Invalid Data channelId = " + channelId, ChannelInfoQueryByIDTask.this.getClass());
            }
            String channelLogo = channelInfoJO.optString("channelLogo");
            channelInfoEntity.setChannelLogo(TextUtils.isEmpty(channelLogo) ? "" : channelLogo);
            String supplierCode = channelInfoJO.optString("supplierCode");
            channelInfoEntity.setSupplierCode(TextUtils.isEmpty(supplierCode) ? "" : supplierCode);
            String group = channelInfoJO.optString("group");
            channelInfoEntity.setGroup(TextUtils.isEmpty(group) ? "" : group);
            String direct = channelInfoJO.optString("direct");
            channelInfoEntity.setDirect(TextUtils.isEmpty(direct) ? "" : direct);
            String companyType = channelInfoJO.optString("companyType");
            channelInfoEntity.setCompanyType(TextUtils.isEmpty(companyType) ? "" : companyType);

            String offlineMsg = channelInfoJO.optString("offlineMsg");
            channelInfoEntity.setOfflineMsg(offlineMsg);
            String welcomeMsg = channelInfoJO.optString("welcomeMsg");
            channelInfoEntity.setWelcomeMsg(welcomeMsg);
            String transferChannelId = channelInfoJO.optString("transferChannelId");
            channelInfoEntity.setTransferChannelId(transferChannelId);
            String channelStatus = channelInfoJO.optString("channelStatus");
            channelInfoEntity.setChannelStatus(channelStatus);
            String channelType = channelInfoJO.optString("channelType");
            // A missing channel type or child type falls back to "1", and a missing
            // intelligence-associate flag falls back to "0" below, unlike the other guarded
            // fields, which fall back to "".
            channelInfoEntity.setChannelType(TextUtils.isEmpty(channelType) ? "1" : channelType);
            String channelChildTyp = channelInfoJO.optString("channelChildType");
            channelInfoEntity.setChannelChildType(TextUtils.isEmpty(channelChildTyp) ? "1" : channelChildTyp);

            String intelligenceAssociate = channelInfoJO.optString("intelligenceAssociate");
            channelInfoEntity.setIntelligenceAssociate(TextUtils.isEmpty(intelligenceAssociate) ? "0" : intelligenceAssociate);
            // The reply key "cartoonShow" is what fills the title animation field.
            String channelTitleAnim = channelInfoJO.optString("cartoonShow");
            channelInfoEntity.setChannelTitleAnim(channelTitleAnim);
            String businessNavSwitch = channelInfoJO.optString("businessNavSwitch");
            channelInfoEntity.setBusinessNavSwitch(businessNavSwitch);
            SuningLog.i(TAG, "_fun#onNetResponse : query channelAndCustomer channel info = " + channelInfoEntity);
        } else {
            // Here the requested id from the field is logged, since the local read from the reply
            // is only in scope in the branch above.
            LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "云信会话页面", this.getUrl(),
                    LogStatisticsUtils.getLogCode("appcsinfo", "2103"), "消息报文有误,Invalid Data channelId = " + channelId, ChannelInfoQueryByIDTask.this.getClass());
        }

        // Built as a success result whenever the reply is non-null, even when channelInfoEntity is
        // null, so callers must check the channel info.
        ChannelAndCustomerNetInfoResult channelAndCustomerNetInfoResult = new ChannelAndCustomerNetInfoResult(true);
        channelAndCustomerNetInfoResult.setChannelInfo(channelInfoEntity);

        return channelAndCustomerNetInfoResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network errors produce no result object, only a warning log.
        return null;
    }

    public void setParams(String channelId) {
        // Null or empty input becomes "", which is then sent as the channelId parameter.
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String toString() {
        return "ChannelInfoQueryByIDTask [channelId=" + channelId + "]";
    }
}
