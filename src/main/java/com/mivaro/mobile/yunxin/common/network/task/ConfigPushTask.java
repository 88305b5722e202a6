/*
 * Sends the user's push setting for one message category to the server as a JSON body and reports
 * whether the server accepted it. setParams stores the category and status, and at that moment
 * also reads the push token from the global config and the login id from the database, so it must
 * run before the body is built. getPostBody packs these values with the app code and a device
 * type. onNetResponse treats code 0 as success and any other code as a failure carrying the
 * server's mesg text. Null bodies, failure codes and exceptions are each reported to the
 * statistics logger.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DeviceUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  推送配置
 */

public class ConfigPushTask extends FormJsonBaseTask {
    /**
     * Read once when the task is constructed, so a later change to the global app code does not
     * affect this instance.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    private String categoryCode = "";
    private String status = "";
    private String token = "";
    private String custNo = "";
    private static final String TAG = "ConfigPushTask";
    /**
     * Named values for the silent status, one for each combination of message shown or not and
     * push sent or not.
     */
    public static final int SLIENT_STATUS_NO_MSG_AND_NO_PUSH = 1;
    public static final int SLIENT_STATUS_MSG_AND_NO_PUSH = 2;
    public static final int SLIENT_STATUS_NO_MSG_AND_PUSH = 3;
    public static final int SLIENT_STATUS_MSG_AND_PUSH = 4;
    private Context context;

    public ConfigPushTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinConfigPushUrl ();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getPostBody() {
        JSONObject jsonObject = new JSONObject();
        // If put throws, the object stays partly filled, and the body is still returned with
        // whatever keys were added before the failure.
        try {
            jsonObject.put("appCode", appCode);
            jsonObject.put("token", token);
            jsonObject.put("status", status);
            jsonObject.put("categoryCode", categoryCode);
            // org.json's put removes the key when the value is null, so a null categoryCode or
            // status from setParams is left out of the body.
            jsonObject.put("custNo", custNo);
            jsonObject.put("deviceType", DeviceUtils.getAndroidDisturbDeviceType());
        } catch (JSONException e) {
            SuningLog.e(TAG, "_fun#getPostBody:occurred exception e = " + e);
        }
        return jsonObject.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        if (null == jsonObject) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心", getUrl(),
                    LogStatisticsUtils.getLogCode("appmcpushs", "2102"), "接口成功数据为空,Failed categoryCode = "
                            + categoryCode + ",silentStatus = " + status + ",userCode = " + custNo, this.getClass());
            return null;
        }
        try {
            // optInt gives 0 for a missing or non-numeric code, so a body without a code counts as
            // success.
            if (jsonObject.optInt("code") == 0) {
                return new CommonNetResult<>(true,null);
            } else {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心", getUrl(),
                        LogStatisticsUtils.getLogCode("appmcpushs", "2101"), "接口成功返回异常,Failed categoryCode = "
                                + categoryCode + ",silentStatus = " + status + ",userCode = " + custNo, this.getClass());
                // The failure result carries the server's mesg string, or "" if the key is absent.
                return new CommonNetResult<>(false, jsonObject.optString("mesg"));
            }
        }catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse occurred exception");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心", getUrl(),
                    LogStatisticsUtils.getLogCode("appmcpushs", "2102"), "接口成功数据为空,Failed categoryCode = "
                            + categoryCode + ",silentStatus = " + status + ",userCode = " + custNo, this.getClass());
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return null;
    }

    /**
     * categoryCode and status are stored as given, including null, while token and custNo are read
     * here and turned into "" when empty.
     */
    public void setParams(String categoryCode,String status) {
        this.categoryCode = categoryCode;
        this.status = status;
        token = YunXinConfig.getInstance().getPushToken();
        token = TextUtils.isEmpty(token) ? "" : token;
        custNo = DataBaseManager.getLoginId(context);
        custNo = TextUtils.isEmpty(custNo) ? "" : custNo;
    }

    @Override
    public String toString() {
        return "ConfigPushTask{" +
                "appCode='" + appCode + '\'' +
                ", categoryCode='" + categoryCode + '\'' +
                ", status='" + status + '\'' +
                ", token='" + token + '\'' +
                ", custNo='" + custNo + '\'' +
                '}';
    }
}
