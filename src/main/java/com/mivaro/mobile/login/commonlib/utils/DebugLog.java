/*
 * Wraps android.util.Log behind one static enabled switch and derives the log tag from the object
 * passed as className. Each level method turns a null message into the text "null" by string
 * concatenation before logging.
 */
package com.mivaro.mobile.login.commonlib.utils;

import android.util.Log;

public class DebugLog extends Thread {
    public static boolean enabled = true;
    private static final String TAG = "e";

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static void error(Object className, String msg) {
        if (enabled) {
            Log.e("" + getPureClassName(className), "" + msg);
        }
    }

    public static void debug(Object className, String msg) {
        if (enabled) {
            Log.d(getPureClassName(className), "" + msg);
        }
    }

    public static void info(Object className, String msg) {
        if (enabled) {
            Log.i(getPureClassName(className), "" + msg);
        }
    }

    public static void warn(Object className, String msg) {
        if (enabled) {
            Log.w(getPureClassName(className), "" + msg);
        }
    }

    /**
     * Returns a String argument unchanged, otherwise the class name after the last dot, e.g.
     * com.a.LoginView gives LoginView; a null argument logs an error and yields a null tag.
     */
    private static String getPureClassName(Object obj) {
        if(obj == null) {
            Log.e(TAG, "getPureClassName() : object is null.");
            return null;
        }

        String name = obj.getClass().getName();
        if("java.lang.String".equals(name))
            return obj.toString();

        int dotIndex = name.lastIndexOf('.');
        return (dotIndex > 0) ? name.substring(dotIndex + 1) : name;
    }
}
