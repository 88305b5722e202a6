/*
 * Writes messages to the Android log under one fixed tag, formatting the caller's tag and message
 * as "[tag]:msg ". A message is written only when its level number is at least the static level.
 * With level 5, warn and error are printed while debug and info are dropped.
 */
package com.mivaro.sastatistics.tools;

import android.util.Log;

public final class Logger {
    private static int level = 5;

    public static void debug(java.lang.String tag, java.lang.String msg) {
        if (isLevelEnabled(3)) {
            Log.d("Statistics_SA", format(tag, msg));
        }
    }

    public static void info(java.lang.String tag, java.lang.String msg) {
        if (isLevelEnabled(4)) {
            Log.i("Statistics_SA", format(tag, msg));
        }
    }

    public static void warn(java.lang.String tag, java.lang.String msg) {
        if (isLevelEnabled(5)) {
            Log.w("Statistics_SA", format(tag, msg));
        }
    }

    public static void error(java.lang.String tag, java.lang.String msg) {
        if (isLevelEnabled(6)) {
            Log.e("Statistics_SA", format(tag, msg));
        }
    }

    public static void errorWithThrowable(java.lang.String tag, java.lang.String msg, java.lang.Throwable throwable) {
        if (isLevelEnabled(6)) {
            Log.e("Statistics_SA", format(tag, msg), throwable);
        }
    }

    private static boolean isLevelEnabled(int msgLevel) {
        // The numbers follow android.util.Log priorities: 3 is debug, 4 info, 5 warn and 6 error.
        return level <= msgLevel;
    }

    private static java.lang.String format(java.lang.String msg, java.lang.String method) {
        return java.lang.String.format("[%s]:%s ", msg, method);
    }

    public static boolean isDebugEnabled() {
        return isLevelEnabled(3);
    }
}
