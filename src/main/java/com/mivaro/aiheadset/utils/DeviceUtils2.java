package com.mivaro.aiheadset.utils;

import android.content.Context;

public class DeviceUtils2 {

    /** The device's id: its IMEI where the phone gives it, else ANDROID_ID. */
    public static String getDeviceId(Context context) {
        // Which id comes back, IMEI or ANDROID_ID, is decided inside DeviceUtils.getIMEI.
        return DeviceUtils.getIMEI(context);
    }
}
