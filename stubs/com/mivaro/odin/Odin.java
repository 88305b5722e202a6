package com.mivaro.odin;

import android.content.Context;

/**
 * Stand-in for the device-id SDK ("odin"), which no registry serves: keeps the environment it was
 * given; init records it in the SDK's preferences (read back by utils.DataUtil), clearOdin drops
 * the stored device id.
 */
public class Odin {

    private static final String PREFS = "odin_sdk";
    private static String env = "prd";

    public static void setEnv(String value) {
        env = value;
    }

    public static void init(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("env", env).apply();
    }

    public static void clearOdin(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("odin").apply();
    }
}
