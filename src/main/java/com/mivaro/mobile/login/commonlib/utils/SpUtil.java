package com.mivaro.mobile.login.commonlib.utils;

import android.content.Context;

/**
 * The user-info store's name for PreferenceUtils: the same "Configuration" preferences, so
 * SpUserInfoStore and UserInfoLocalDateSource read what the other wrote.
 */
public class SpUtil {

    public static void savePreferencesString(Context ctx, String key, String value) {
        // These are straight pass-throughs. Keys must match the ones the other store uses, because
        // both read and write the same file.
        PreferenceUtils.putString(ctx, key, value);
    }

    public static String readPreferencesString(Context ctx, String key, String defValue) {
        return PreferenceUtils.getString(ctx, key, defValue);
    }

    public static void savePreferencesInt(Context ctx, String key, int value) {
        PreferenceUtils.putInt(ctx, key, value);
    }

    public static int readPreferencesInt(Context ctx, String key, int defValue) {
        return PreferenceUtils.getInt(ctx, key, defValue);
    }

    public static void savePreferencesBoolean(Context ctx, String key, boolean value) {
        PreferenceUtils.putBoolean(ctx, key, value);
    }
}
