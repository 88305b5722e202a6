package com.mivaro.mobile.share.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in token between shares.
 */
class TokenStore {

    /**
     * Write and read share this file name. Changing it loses every stored token.
     */
    private static final String PREFS = "com_weibo_sdk_android";

    static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // With no context or token nothing is written, and any earlier token stays.
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }

    static Oauth2AccessToken readAccessToken(Context context) {
        // Never null: without a context or stored data, uid and token are "" and the expiry is 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        token.setUid(prefs.getString("uid", ""));
        token.setToken(prefs.getString("access_token", ""));
        token.setExpiresTime(prefs.getLong("expires_in", 0));
        return token;
    }
}
