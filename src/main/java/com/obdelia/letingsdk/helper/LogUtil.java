/*
 * Thin wrappers over Android info-level logging, with a shared, publicly reassignable default tag.
 */
package com.obdelia.letingsdk.helper;

import android.util.Log;

public class LogUtil {
    public static String tag = "audiosdk";

    public static void infoWithTag(String tag, String content) {
        Log.i(tag, content);
    }

    public static void info(String content) {
        Log.i(tag, content);
    }
}
