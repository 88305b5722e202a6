package com.mivaro.mobile.login.commonlib.utils;

import android.util.Log;

/**
 * 登录模块的日志
 */
public class LogX {

    public static void d(String tag, String msg) {
        // A null msg is logged as the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
