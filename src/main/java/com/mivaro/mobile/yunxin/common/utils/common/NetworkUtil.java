package com.mivaro.mobile.yunxin.common.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    /**
     * This is -1 so it cannot be mistaken for a ConnectivityManager TYPE_ value, which are all 0
     * or above.
     */
    public static final int NETWORK_NONE = -1;

    /**
     * A null context or a missing ConnectivityManager counts as having no network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * ConnectivityManager 的 TYPE_ 值, 无网络时为 NETWORK_NONE
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is still connecting counts as none.
        return info != null && info.isConnected() ? info.getType() : NETWORK_NONE;
    }

    /**
     * 网络类型名(如 WIFI、MOBILE), 无网络时为 ""
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only a connected network gives a type name. CommonLocationUtils relies on the empty
        // string meaning "no network".
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }
}
