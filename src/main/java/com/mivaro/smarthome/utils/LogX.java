package com.mivaro.smarthome.utils;

import android.util.Log;

/**
 * 日志：tag为字符串或打日志的对象(取其类名)
 */
public class LogX {

    private static String tag(Object tag) {
        if (tag == null) {
            return "LogX";
        }
        // Tags that are not strings log under the simple class name. An anonymous class has an
        // empty simple name.
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    public static void d(Object tag, String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void i(Object tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void w(Object tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String msg, Throwable t) {
        Log.e(tag(tag), String.valueOf(msg), t);
    }
}
