package com.mivaro.mobile.login.util;

import android.content.Context;

import com.mivaro.aiheadset.utils.NetworkUtils;

/**
 * Network state for the login web pages and the shop's web screens.
 */
public class UIHelper {

    /**
     * Only delegates, so the answer is whatever NetworkUtils reports.
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
