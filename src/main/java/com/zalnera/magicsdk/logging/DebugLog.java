/*
 * Sends each message to Logcat at debug level under one fixed tag.
 */
package com.zalnera.magicsdk.logging;

import android.util.Log;

public class DebugLog {
    public static void debug(String message) {
        Log.d("---ppmagic-sdk---", message);
    }
}
