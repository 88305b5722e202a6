package com.galvedor.lib.utils;

import android.util.Log;

/**
 * The push library's log, written only while it is switched on (GalveDorConfig.showLog).
 */
public class YxLogUtils {
    /**
     * Starts on, so messages are logged until setEnabled(false). It is volatile so a switch made
     * on one thread is seen by the others.
     */
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
