package com.mivaro.service.ebuy.utils;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;

import java.util.UUID;

/**
 * The device-fingerprint token the passport requests carry as "dfpToken": made once per install
 * and kept in the shop preferences.
 */
public final class DeviceFpManager {

    private static final String KEY_DFP_TOKEN = "dfpToken";

    private DeviceFpManager() {
    }

    /**
     * Synchronized so that two first callers cannot each make and store a different token.
     */
    public static synchronized String getToken() {
        String token = SuningSP.getInstance().getPreferencesVal(KEY_DFP_TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            // A random UUID without its four dashes: 32 hex digits.
            token = UUID.randomUUID().toString().replace("-", "");
            // Once stored, the same token is returned on every call; clearing the preferences
            // makes a new one on the next call.
            SuningSP.getInstance().putPreferencesVal(KEY_DFP_TOKEN, token);
        }
        return token;
    }
}
