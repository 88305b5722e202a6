/*
 * Keeps the key fetched by RequestUtils in one static field shared across the process. It also
 * offers helpers for network state and the authId login cookie, whose lookup depends on what the
 * SuningCaller singleton holds at call time.
 */
package com.mivaro.mobile.login.httplib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.commonlib.utils.LogX;

import java.net.HttpCookie;
import java.util.Iterator;
import java.util.List;

/**
 * 登陆的工具类存储key的值，statekey
 */
public class LoginUtil {

    private static final String TAG = LoginUtil.class.getSimpleName();
    /**
     * Null until the first setKey call. Each call replaces it, even with null or empty text.
     */
    private static String key = null;

    public static void setKey(String str) {
        // Logs only whether the key is empty, never its value.
        LogX.d(TAG, "LoginUtil----setkey::" + (TextUtils.isEmpty(str) ? "empty" : "set"));
        key = str;
    }

    public static String getKey() {
        return key;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null) {
            // A connection still being set up counts as connected. With no active network the
            // result stays false.
            result = networkInfo.isConnectedOrConnecting();
        }
        return result;
    }

    /**
     * 获取验证id
     *
     * @return
     */
    public static String getAuthId() {
        String authId = "";
        List<HttpCookie> cookieList = SuningCaller.getInstance().getCookies();
        if (cookieList != null && cookieList.size() > 0) {
            for (HttpCookie cookie : cookieList) {
                // The first cookie named authId whose domain contains the configured mSuningDomain
                // wins. Cookies with that name on other domains are ignored.
                if ("authId".equals(cookie.getName())) {
                    if (!TextUtils.isEmpty(cookie.getDomain()) && cookie.getDomain().contains(EnvConfig
                            .getInstance().mSuningDomain)) {
                        authId = cookie.getValue();
                        LogX.d("CookieUtils", "getAuthId:authIdFound=" + !TextUtils.isEmpty(authId));
                        break;
                    }
                }
            }
        }

        // Also reached when the matching cookie's value is empty. The lookup by name then decides
        // the result.
        if (TextUtils.isEmpty(authId)) {
            authId = SuningCaller.getInstance().getCookieValue("authId");
        }


        LogX.d(LoginUtil.class.getSimpleName(), "getAuthId:authId2Found=" + !TextUtils.isEmpty(authId));
        return authId;
    }

    /**
     * 获取当前登录的集团会员id，当前固定返回空串
     *
     * @return
     */
    public static String getCurrentFamilyId() {
        return "";
    }
}
