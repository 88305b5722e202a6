package com.mivaro.odin.utils;

import android.content.Context;

/**
 * Stand-in for the device-fingerprint SDK ("odin"), which no registry serves: the SDK keeps the
 * device session id it was given in its own preferences; here nothing hands one out, so a fresh
 * install reads "" and the login sends no _device_session_id cookie.
 */
public class DataUtil {

    private static final String PREFS = "odin_sdk";

    public static String getLocalOdin(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("odin", "");
    }
}
