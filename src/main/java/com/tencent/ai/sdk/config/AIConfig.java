package com.tencent.ai.sdk.config;

import android.text.TextUtils;

import com.tencent.ai.sdk.utils.LogUtils;

/**
 * Static permanent configuration.
 */

public class AIConfig {
    private static String appKey;
    private static String token;
    private static String deviceName;
    private static String deviceSerialNum;


    /**
     * Set AppKey, Token, device name and device serial number.
     * All values are cleared if any of them is empty.
     *
     * @param appKey appkey from intelligence open platform
     * @param token  token from intelligence open platform
     */
    public static void setConfig(String appKey, String token, String deviceName, String deviceSerialNum) {

        LogUtils.d("AIConfigParser", "appkey = " + appKey + ", token = " + (token == null ? null : "***") +
                ", deviceName = " + deviceName + ", deviceSerialNum = " + deviceSerialNum);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token) ||
                TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceSerialNum)) {
            AIConfig.appKey = null;
            AIConfig.token = null;
            AIConfig.deviceName = null;
            AIConfig.deviceSerialNum = null;
        } else {
            AIConfig.appKey = appKey;
            AIConfig.token = token;
            AIConfig.deviceName = deviceName;
            AIConfig.deviceSerialNum = deviceSerialNum;
        }
    }


    /**
     * Indicate whether the static permanent configuration configured.
     */
    public static boolean isConfigured() {
        return !(isNullOrEmpty(appKey) || isNullOrEmpty(token) || isNullOrEmpty(deviceSerialNum));
    }

    /**
     * Get AppKey from intelligence open platform
     *
     * @return AppKey
     */
    public static String getAppKey() {
        return appKey;
    }

    /**
     * Get Token from intelligence open platform
     *
     * @return token
     */
    public static String getToken() {
        return token;
    }

    /**
     * Get deviceName
     */
    public static String getDeviceName() {
        return deviceName;
    }

    /**
     * Get deviceSerialNum
     */
    public static String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    /**
     * Set deviceName
     */
    public static void setDeviceName(String name) {
        deviceName = name == null ? "" : name;
    }

    /**
     * Set AppKey and Token
     *
     * @param appKey appkey from intelligence open platform
     * @param token  token from intelligence open platform
     */
    public static void setAppKeyAndToken(String appKey, String token) {
        AIConfig.appKey = appKey == null ? "" : appKey;
        AIConfig.token = token == null ? "" : token;
    }

    /**
     * Set deviceSerialNum
     *
     * @param serialNumber device serial number
     */
    public static void setDeviceSerialNum(String serialNumber) {
        deviceSerialNum = serialNumber;
    }

    /**
     * Indicate whether the string null or empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }
}
