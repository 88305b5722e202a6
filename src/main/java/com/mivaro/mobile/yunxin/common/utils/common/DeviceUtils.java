/*
 * Returns a fixed Android device-type code and reads the Wi-Fi MAC address through WifiManager.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 设备匹配，主要是android设备
 */
public class DeviceUtils {
    public static int getAndroidDisturbDeviceType() {
        return 1;
    }

    /**
     * 获取当前设备的MAC地址
     *
     * @return
     */
    public static String getDeviceMacAddress(Context mySelfContext) {
        if (mySelfContext == null) {
            return "";
        }
        // The result is an empty string for a null context, a null WifiManager or missing
        // connection info; otherwise it is whatever getMacAddress returns.
        String macAddress = "";
        WifiManager wifi = (WifiManager) mySelfContext
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            if (info == null) {
                return macAddress;
            }
            macAddress = info.getMacAddress();
        }
        return macAddress;
    }

}
