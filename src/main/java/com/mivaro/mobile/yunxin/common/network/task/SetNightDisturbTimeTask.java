/*
 * Builds and sends a request that stores a night do-not-disturb window for a customer, then reads
 * the reply. A caller builds the task with a Context and calls setParams to fill the customer
 * number and the start and end times. The base class then reads getUrl, getMethod and getPostBody
 * to send it, and onNetResponse turns the reply into a CommonNetResult or null. The app code is
 * read once, when the object is created, while the push token is read each time setParams runs.
 * Failed replies are reported through LogStatisticsUtils, with the token and times in the message.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DeviceUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNightDisturbTimeTask extends FormJsonBaseTask {
    private static final String TAG = "SetNightDisturbTimeTask";
    private Context context;
    /**
     * Read at construction, so this instance does not see a later change of the app code in
     * YunXinConfig.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    /**
     * All request fields start empty, so a body built before setParams sends empty strings for the
     * token, the times and custNo.
     */
    private String token = "";
    private String startTime = "";
    private String endTime = "";
    private String custNo = "";

    public SetNightDisturbTimeTask(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinSetNightDisturbTimeUrl();
    }

    /**
     * Writes the fields into one flat JSON object. With org.json, putting a null value removes the
     * key, so a null time or custNo is left out of the body rather than sent as null. A
     * JSONException is only logged, and the keys put before it are still returned.
     */
    public String getPostBody() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("appCode", appCode);
            jsonObject.put("token", token);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("custNo", custNo);
            jsonObject.put("deviceType", DeviceUtils.getAndroidDisturbDeviceType());
        } catch (JSONException e) {
            SuningLog.e(TAG, "_fun#getPostBody:occurred exception e = " + e);
        }

        return jsonObject.toString();
    }

    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        // A null reply is logged as empty data (code 2102) and returns null rather than a failed
        // result.
        if (jsonObject == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                    getUrl(), LogStatisticsUtils.getLogCode("appmcpushs", "2102"), "接口成功数据为空,Failed token = " + token + ",startTime = " + startTime + ",endTime = " + endTime, getClass());
            return null;
        }
        try {
            String code = jsonObject.optString("code");
            // Only the string "0" means success. A missing code reads as an empty string and takes
            // the failure branch, which carries the server's message text.
            if ("0".equals(code)) {
                return new CommonNetResult<>(true, null);
            } else {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                        getUrl(), LogStatisticsUtils.getLogCode("appmcpushs", "2101"), "接口成功返回异常,Failed token = " + token + ",startTime = " + startTime + ",endTime = " + endTime, getClass());
                return new CommonNetResult<>(false, jsonObject.optString("message"));
            }
        } catch (Exception exception) {
            SuningLog.e(TAG, "_fun#onNetResponse occurred exception");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                    getUrl(), LogStatisticsUtils.getLogCode("appmcpushs", "2102"), "接口成功数据为空,Failed token = " + token + ",startTime = " + startTime + ",endTime = " + endTime, getClass());
            return null;
        }
    }

    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return null;
    }

    @Override
    public int getMethod() {
        // Uses the same method value as the other JSON-body tasks in this package.
        return 1;
    }

    public void setParams(String custNo, String startTime, String endTime) {
        // The token is fetched here, so calling setParams again refreshes it.
        token = YunXinConfig.getInstance().getPushToken();
        this.startTime = startTime;
        this.endTime = endTime;
        this.custNo = custNo;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SetNightDisturbTimeTask{");
        sb.append("appCode='").append(appCode).append('\'');
        sb.append(", token='").append(token).append('\'');
        sb.append(", startTime='").append(startTime).append('\'');
        sb.append(", endTime='").append(endTime).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
