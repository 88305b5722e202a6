/*
 * Describes one failure in the push library together with the device and SDK version it happened
 * on, for reporting as readable text or as JSON. The device details and the version are read when
 * the object is constructed. Only the method name and the message come from the caller, and
 * nothing can be changed afterwards.
 */
package com.galvedor.lib.bean;

import android.os.Build;

import com.galvedor.lib.GalveDorManager;

import org.json.JSONObject;

public class YxException {
    private String deviceSystemVersion = Build.VERSION.RELEASE;//系统版本 例如1.6
    private String deviceBrands = Build.MANUFACTURER;//设备厂商
    private String deviceModel = Build.MODEL;//设备型号

    private String pushVersion = GalveDorManager.getVersion();
    private String pushExceptionMethod = "";
    private String pushExceptionMessage = "";

    public YxException(String pushExceptionMethod, String pushExceptionMessage) {
        this.pushExceptionMethod = pushExceptionMethod;
        this.pushExceptionMessage = pushExceptionMessage;
    }

    public String getDeviceSystemVersion() {
        return deviceSystemVersion;
    }

    public String getDeviceBrands() {
        return deviceBrands;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getPushVersion() {
        return pushVersion;
    }

    public String getPushExceptionMethod() {
        return pushExceptionMethod;
    }

    public String getPushExceptionMessage() {
        return pushExceptionMessage;
    }

    /**
     * Labels are in Chinese, the method name sits in square brackets, and every line ends with a
     * newline, the last one included.
     */
    @Override
    public String toString() {
        return "设备厂商: " + deviceBrands + "\n" +
                "设备型号: " + deviceModel + "\n" +
                "设备系统版本: " + deviceSystemVersion + "\n" +
                "推送版本: " + pushVersion + "\n" +
                "异常方法: [" + pushExceptionMethod + "]\n" +
                "异常信息: " + pushExceptionMessage + "\n";
    }

    /**
     * Adds six string entries under fixed keys that match the field names. If any put throws, the
     * method returns null rather than a partly filled object, so callers must check for null
     * before sending or logging the result.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceBrands", deviceBrands);
            jsonObject.put("deviceModel", deviceModel);
            jsonObject.put("deviceSystemVersion", deviceSystemVersion);
            jsonObject.put("pushVersion", pushVersion);
            jsonObject.put("pushExceptionMethod", pushExceptionMethod);
            jsonObject.put("pushExceptionMessage", pushExceptionMessage);
        } catch (Throwable ignore) {
            return null;
        }
        return jsonObject;
    }
}
