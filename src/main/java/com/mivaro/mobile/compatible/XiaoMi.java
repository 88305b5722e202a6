/*
 * Device helpers: a maker-name check, a version check that runs the getprop command and reads its
 * first output line, and a channel-path lookup that calls a vendor class through reflection.
 * Failures are logged and turned into fallback values instead of being thrown.
 */
package com.mivaro.mobile.compatible;

import android.os.Build;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * Desc: 对于小米相关机型的兼容性处理
 */
public class XiaoMi {

    private static final String TAG = "XiaoMi compatible";

    /** 是否为小米手机 */
    public static boolean isXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    //判断miui版本是否为8
    public static boolean isMiuiVersionMoreThan8(){
        // True only when the property reads exactly V8, ignoring case; every other version and the
        // UNKNOWN fallback give false.
        if("V8".equalsIgnoreCase(getMiuiVersionName())){
            return true;
        }else{
            return false;
        }
    }
    private static String getMiuiVersionName(){
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // If the command prints nothing, readLine gives null and that null is returned.
            String line = reader.readLine();
            return line;
        } catch (IOException e) {
            SuningLog.e(TAG, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    SuningLog.e(TAG, e);
                }
            }
        }
        return "UNKNOWN";
    }

    public static String getXiaoMiChannelPath(String defaultChannel){
        String channel = "";
        try {
            Class<?> cls = Class.forName("miui.os.MiuiInit");
            Method method = cls.getMethod("getMiuiChannelPath", String.class);
            // The method is static, so the target is null; an exception from any reflection step,
            // including a missing class, yields the empty string.
            String miuiChannel = (String) method.invoke(null, defaultChannel);
            return miuiChannel;
        } catch (Exception e) {
            SuningLog.e("getChannelPath", e);
        }
        return channel;
    }
}
