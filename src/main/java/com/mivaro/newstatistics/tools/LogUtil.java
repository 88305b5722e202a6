package com.mivaro.newstatistics.tools;

import android.util.Log;

/**
 * 统计 SDK 日志，debug 由 start 时的 enableDebug 设置
 */
public class LogUtil {
    private static final String TAG = "newstatistics";

    /**
     * Only log depends on this flag; info always writes.
     */
    public static boolean debug = false;

    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
