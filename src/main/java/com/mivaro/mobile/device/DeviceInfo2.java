/*
 * Reads two device facts: whether the manufacturer is Huawei, and a system property read through
 * reflection on android.os.SystemProperties.
 */
package com.mivaro.mobile.device;

import android.annotation.SuppressLint;
import android.os.Build;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.reflect.Method;

public class DeviceInfo2 {

    public static boolean isHuawei() {
        // Comparing from the constant side returns false for a null manufacturer instead of
        // throwing.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getChannelPath() {
        try {
            @SuppressLint("PrivateApi") Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", new Class[]{String.class});
            String channelPath = (String) getMethod.invoke(systemPropertiesClass, new Object[]{"ro.ebuy.channel.path"});
            return channelPath;
        } catch (Exception e) {
            SuningLog.e("getChannelPath", e);
        }
        // Any reflection or invocation failure is logged and turned into an empty string, so
        // callers never see an exception.
        return "";
    }
}
