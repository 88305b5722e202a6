package com.mivaro.maa.log;

import android.util.Log;

import com.mivaro.maa.MaaUrlConnector;

/** The accelerator's log: debug lines only with MaaUrlConnector's debug switch, errors always. */
public class Logger {

    public static void log(String tag, String msg) {
        if (MaaUrlConnector.debug) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
