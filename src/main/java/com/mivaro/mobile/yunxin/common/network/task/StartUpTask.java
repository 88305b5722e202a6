/*
 * Reports device and user details to the start-up endpoint as a JSON body. A caller fills all
 * nineteen values with one positional setParams call, then the base class reads getUrl, getMethod
 * and getPostBody; fields that were never set stay as empty strings and 0. The reply is checked
 * only for logging. Success and failure both return null, so the result tells callers nothing
 * beyond the fact that no exception escaped. Failure codes follow the other tasks here: 2102 for a
 * missing or unparseable reply, and 2101 for a reply whose result is not success.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器上报设备及用户信息
 */
public class StartUpTask extends FormJsonBaseTask {
    private static final String TAG = "StartUpTask";
    /**
     * These defaults let getPostBody run before setParams, sending empty values instead of
     * throwing.
     */
    private String deviceType = "";
    private String deviceImei = "";
    private String oldDeviceImei = "";
    private String youMengToken = "";
    private String deviceMac = "";
    private String deviceToken = "";
    private String appCode = "";
    private String appVersion = "";
    private String deviceVersion = "";
    private String deviceBrands = "";
    private String deviceModel = "";
    private String custNum = "";
    private String userStatus = "";
    private String deviceSwitch = "";
    private String longitude = "";
    private String latitude = "";
    private String curDeviceImei = "";
    private String deviceBrandsPushToken = "";
    /**
     * The only numeric field. It is written as a JSON number, unlike the string fields.
     */
    private int deviceBrandsPushType = 0;
    private Context context;

    public StartUpTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinStartUpUrl();
    }

    @Override
    public String getPostBody() {
        // The key order here differs from the setParams argument order. This does no harm, because
        // keys are matched by name.
        JSONObject jsonObject = new JSONObject();

        try {
            // With org.json, putting a null value removes the key, so a null argument to setParams
            // drops that key from the body instead of sending null.
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("deviceImei", deviceImei);
            jsonObject.put("deviceMac", deviceMac);
            jsonObject.put("deviceToken", deviceToken);
            jsonObject.put("appCode", appCode);
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("deviceVersion", deviceVersion);
            jsonObject.put("deviceBrands", deviceBrands);
            jsonObject.put("deviceModel", deviceModel);
            jsonObject.put("custNum", custNum);
            jsonObject.put("userStatus", userStatus);
            jsonObject.put("deviceSwitch", deviceSwitch);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("youMengToken", youMengToken);
            jsonObject.put("oldDeviceImei", oldDeviceImei);
            jsonObject.put("curDeviceImei", curDeviceImei);
            jsonObject.put("deviceBrandsPushToken", deviceBrandsPushToken);
            jsonObject.put("deviceBrandsPushType", deviceBrandsPushType);
        } catch (JSONException e) {
            SuningLog.e(TAG, "_fun#getPostBody:occurred exception e = " + e);
        }

        return jsonObject.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        // A null reply is logged as empty data and returns null, like every other path.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                    getUrl(), LogStatisticsUtils.getLogCode("apptoken", "2102"), "接口成功数据为空", getClass());
            return null;
        }
        try {
            String result = jsonObject.optString("result");
            // Compared case-sensitively. A missing result reads as an empty string and is logged
            // as an abnormal reply.
            if ("success".equals(result)) {
                /*
                 * 为成功
                 */
                return null;
            } else {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                        getUrl(), LogStatisticsUtils.getLogCode("apptoken", "2101"), "接口成功返回异常:" + result, getClass());
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心",
                    getUrl(), LogStatisticsUtils.getLogCode("apptoken", "2102"), "接口成功数据为空,Exception: 解析数据异常", getClass());
        }

        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Eighteen String parameters sit side by side, so swapping two of them still compiles; callers
     * must match the order exactly. Every field is overwritten, including with null.
     */
    public void setParams(String deviceType, String deviceImei, String oldDeviceImei,
                          String youMengToken, String deviceMac, String deviceToken, String appCode,
                          String appVersion, String deviceVersion, String deviceBrands,
                          String deviceModel, String custNum, String userStatus, String deviceSwitch,
                          String longitude, String latitude, String curDeviceImei,
                          String deviceBrandsPushToken, int deviceBrandsPushType) {
        this.deviceType = deviceType;
        this.deviceImei = deviceImei;
        this.oldDeviceImei = oldDeviceImei;
        this.youMengToken = youMengToken;
        this.deviceMac = deviceMac;
        this.deviceToken = deviceToken;
        this.appCode = appCode;
        this.appVersion = appVersion;
        this.deviceVersion = deviceVersion;
        this.deviceBrands = deviceBrands;
        this.deviceModel = deviceModel;
        this.custNum = custNum;
        this.userStatus = userStatus;
        this.deviceSwitch = deviceSwitch;
        this.longitude = longitude;
        this.latitude = latitude;
        this.curDeviceImei = curDeviceImei;
        this.deviceBrandsPushToken = deviceBrandsPushToken;
        this.deviceBrandsPushType = deviceBrandsPushType;
    }

    @Override
    public String toString() {
        // Lists every field in the same order as the setParams arguments.
        final StringBuilder sb = new StringBuilder("StartUpTask{");
        sb.append("deviceType='").append(deviceType).append('\'');
        sb.append(", deviceImei='").append(deviceImei).append('\'');
        sb.append(", oldDeviceImei='").append(oldDeviceImei).append('\'');
        sb.append(", youMengToken='").append(youMengToken).append('\'');
        sb.append(", deviceMac='").append(deviceMac).append('\'');
        sb.append(", deviceToken='").append(deviceToken).append('\'');
        sb.append(", appCode='").append(appCode).append('\'');
        sb.append(", appVersion='").append(appVersion).append('\'');
        sb.append(", deviceVersion='").append(deviceVersion).append('\'');
        sb.append(", deviceBrands='").append(deviceBrands).append('\'');
        sb.append(", deviceModel='").append(deviceModel).append('\'');
        sb.append(", custNum='").append(custNum).append('\'');
        sb.append(", userStatus='").append(userStatus).append('\'');
        sb.append(", deviceSwitch='").append(deviceSwitch).append('\'');
        sb.append(", longitude='").append(longitude).append('\'');
        sb.append(", latitude='").append(latitude).append('\'');
        sb.append(", curDeviceImei='").append(curDeviceImei).append('\'');
        sb.append(", deviceBrandsPushToken='").append(deviceBrandsPushToken).append('\'');
        // deviceBrandsPushType is quoted in this text even though it is sent as a number.
        sb.append(", deviceBrandsPushType='").append(deviceBrandsPushType).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int getMethod() {
        // Uses the same method value as the other tasks here that post a body.
        return 1;
    }
}
