package com.mivaro.mobile.login.util;

import android.content.Context;

/**
 * Network state for the login web pages and the shop's web screens (headset-core's NetworkUtils).
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return com.mivaro.aiheadset.utils.NetworkUtils.isNetworkAvailable(context);
    }
}
