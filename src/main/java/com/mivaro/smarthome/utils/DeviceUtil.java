package com.mivaro.smarthome.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 手机设备信息：厂商、型号、AndroidID
 */
public class DeviceUtil {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidID(Context context) {
        // The result can be null. On Android 8 and later it differs per app signing key and per
        // user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
