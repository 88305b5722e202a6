/*
 * Thin wrapper over android.util.Log that drops a call while the public logEnabled flag is false
 * or its message or throwable is null. The one-argument methods log under the fixed SuningLog tag.
 * The others derive a tag from any object through getTag.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.util.Log;

public class SuningLog {

    private static final String TAG = "SuningLog";

    /**
     * Public and mutable; other classes also read it before building log calls.
     */
    public static boolean logEnabled = true;

    public static void v(String msg) {
        if (logEnabled && null != msg)
            Log.v(TAG, msg);
    }

    public static void v(Object tag, String msg) {
        if (logEnabled && null != msg)
            Log.v(getTag(tag), msg);
    }

    public static void d(String msg) {
        if (logEnabled && null != msg)
            Log.d(TAG, msg);
    }

    public static void d(Object tag, String msg) {
        if (logEnabled && null != msg)
            Log.d(getTag(tag), msg);
    }

    public static void i(String msg) {
        if (logEnabled && null != msg)
            Log.i(TAG, msg);
    }

    public static void i(Object tag, String msg) {
        if (logEnabled && null != msg)
            Log.i(getTag(tag), msg);
    }

    public static void w(String msg) {
        if (logEnabled && null != msg)
            Log.w(TAG, msg);
    }

    public static void w(Object tag, String msg) {
        if (logEnabled && null != msg)
            Log.w(getTag(tag), msg);
    }

    public static void w(Object tag, Throwable throwable) {
        // The throwable's message becomes the log text, and the throwable itself supplies the
        // stack trace.
        if (logEnabled && null != throwable)
            Log.w(getTag(tag), throwable.getMessage(), throwable);
    }

    public static void e(String msg) {
        if (logEnabled && null != msg)
            Log.e(TAG, msg);
    }

    public static void e(Object tag, String msg) {
        if (logEnabled && null != msg)
            Log.e(getTag(tag), msg);
    }

    public static void e(Object tag, Throwable throwable) {
        if (logEnabled && null != throwable)
            Log.e(getTag(tag), throwable.getMessage(), throwable);
    }

    /**
     * A String tag is used as written, any other object gives its class's simple name, and null
     * falls back to TAG; for example getTag("Net") yields Net, while an instance of a class named
     * MainActivity yields MainActivity.
     */
    private static String getTag(Object tag) {
        if (tag == null) {
            return TAG;
        }
        String sTag = tag.getClass().getSimpleName();
        if ("String".equals(sTag)) {
            return tag.toString();
        }
        return sTag;
    }
}
