/*
 * Queries the server for one channel's settings by channel id and turns the reply's channelInfo
 * object into a ChannelInfoEntity wrapped in a ChannelAndCustomerNetInfoResult. A caller sets the
 * id through setParams before the request runs. getRequestBody then sends that id together with
 * the app code, and getUrl reads the endpoint from the chat configuration singleton. onNetResponse
 * fills the entity field by field, replacing empty strings with defaults, and reports missing or
 * incomplete data to the statistics logger. A null body yields a null result, while a reply
 * without channelInfo still yields a successful result whose channel info is null.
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
 * 获取通道信息
 */

public class ChannelInfoUpdateByIDTask extends SuningJsonTask {
    private static final String TAG = "ChannelInfoUpdateByIDTask";
    /**
     * Starts empty and is replaced only by setParams, so a request built before setParams sends an
     * empty channelId.
     */
    private String channelId = "";
    private Context context;

    public ChannelInfoUpdateByIDTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinChannelAndCustomerInfoQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channelId", channelId));
        // The app code is read from the global config each time the body is built, not kept in a
        // field.
        params.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        ChannelAndCustomerNetInfoResult netInfoResult ;
        if (null == jsonObject) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            // Reports the empty body under log code appcsinfo/2103, the same code used below when
            // channelInfo is absent.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", getUrl(),
                    LogStatisticsUtils.getLogCode("appcsinfo", "2103"), "消息报文有误,Invalid Data channelId = " + channelId, this.getClass());
            // A null body gives no result object at all, unlike the missing-channelInfo case,
            // which still returns a success result.
            return null;
        }
        ChannelInfoEntity channelInfoEntity = null;
        JSONObject channelInfoObj = jsonObject.optJSONObject ("channelInfo");
        if (null != channelInfoObj) {
            channelInfoEntity = new ChannelInfoEntity();
            String companyId = channelInfoObj.optString("companyId");
            // optString yields "" for a missing key, and the ternary keeps the stored value
            // non-null either way; the same pattern repeats for most fields below.
            channelInfoEntity.setCompanyId(TextUtils.isEmpty(companyId) ? "" : companyId);
            String groupMember = channelInfoObj.optString("groupMember");
            channelInfoEntity.setGroupMember(TextUtils.isEmpty(groupMember) ? "" : groupMember);
            String classCode = channelInfoObj.optString("classCode");
            channelInfoEntity.setClassCode(TextUtils.isEmpty(classCode) ? "" : classCode);
            String brandCode = channelInfoObj.optString("brandCode");
            channelInfoEntity.setBrandCode(TextUtils.isEmpty(brandCode) ? "" : brandCode);
            // This local shadows the channelId field, so the empty-name log message a few lines
            // down reports the id from the response, not the requested one.
            String channelId = channelInfoObj.optString("channelId");
            channelInfoEntity.setChannelId(TextUtils.isEmpty(channelId) ? "" : channelId);
            String companyCode = channelInfoObj.optString("companyCode");
            channelInfoEntity.setCompanyCode(TextUtils.isEmpty(companyCode) ? "" : companyCode);
            String b2cgroupId = channelInfoObj.optString("b2cgroupId");
            channelInfoEntity.setB2cgroupId(TextUtils.isEmpty(b2cgroupId) ? "" : b2cgroupId);
            String channelName = channelInfoObj.optString("channelName");
            // channelName is stored without a default, unlike its neighbours; an empty name is
            // only logged under appchannelname/2103, not replaced.
            channelInfoEntity.setChannelName(channelName);
            if (TextUtils.isEmpty(channelName))
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", getUrl(),
                        LogStatisticsUtils.getLogCode("appchannelname", "2103"), "通道名称为空,Invalid Data channelId = " + channelId, this.getClass());
            String channelLogo = channelInfoObj.optString("channelLogo");
            channelInfoEntity.setChannelLogo(TextUtils.isEmpty(channelLogo) ? "" : channelLogo);
            String supplierCode = channelInfoObj.optString("supplierCode");
            channelInfoEntity.setSupplierCode(TextUtils.isEmpty(supplierCode) ? "" : supplierCode);
            String group = channelInfoObj.optString("group");
            channelInfoEntity.setGroup(TextUtils.isEmpty(group) ? "" : group);
            String direct = channelInfoObj.optString("direct");
            channelInfoEntity.setDirect(TextUtils.isEmpty(direct) ? "" : direct);
            String companyType = channelInfoObj.optString("companyType");
            channelInfoEntity.setCompanyType(TextUtils.isEmpty(companyType) ? "" : companyType);
            String channelType = channelInfoObj.optString("channelType");
            // channelType and channelChildType fall back to "1", and intelligenceAssociate falls
            // back to "0", so these three always end up with a non-empty value.
            channelInfoEntity.setChannelType(TextUtils.isEmpty(channelType) ? "1" : channelType);
            String channelChildType = channelInfoObj.optString("channelChildType");
            channelInfoEntity.setChannelChildType(TextUtils.isEmpty(channelChildType) ? "1" : channelChildType);
            String intelligenceAssociate = channelInfoObj.optString("intelligenceAssociate");
            channelInfoEntity.setIntelligenceAssociate(TextUtils.isEmpty(intelligenceAssociate) ? "0" : intelligenceAssociate);

            // These two are copied straight from optString with no default; the response key
            // cartoonShow feeds the title-animation setting.
            channelInfoEntity.setChannelTitleAnim(channelInfoObj.optString("cartoonShow"));
            channelInfoEntity.setBusinessNavSwitch(channelInfoObj.optString("businessNavSwitch"));
            SuningLog.i(TAG, "_fun#onNetResponse : query channelAndCustomer channel info = " + channelInfoEntity);
        }else {
            // Here channelId refers to the field, the requested id, because the block-local
            // variable is out of scope.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", getUrl(),
                    LogStatisticsUtils.getLogCode("appcsinfo", "2103"), "消息报文有误,Invalid Data channelId = " + channelId, this.getClass());
        }
        // The result is flagged successful even when channelInfoEntity is still null, so callers
        // must null-check the channel info.
        netInfoResult = new ChannelAndCustomerNetInfoResult(true);
        netInfoResult.setChannelInfo(channelInfoEntity);
        return netInfoResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network errors produce no result object, only a warning log.
        return null;
    }

    /**
     * Null or empty ids are stored as "" so getRequestBody never adds a null value.
     */
    public void setParams(String channelId) {
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId ;
    }

    @Override
    public String toString() {
        return "ChannelInfoUpdateByIDTask [channelId=" + channelId + "]";
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
