package com.mivaro.smarthome.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 通用工具：防连击、收起键盘、网络类型、渠道号等
 */
public class CommonUtils {

    /** 两次点击间隔小于该值视为连击(毫秒) */
    private static final long FAST_CLICK_INTERVAL = 500;

    /**
     * One timestamp for the whole process, read and updated by every wrapper of isFastDoubleClick.
     */
    private static long lastClickTime;

    /**
     * 是否连击：距上一次点击不足500毫秒时返回true
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The timestamp is updated even when the click is rejected, so taps every 400 ms keep
        // counting as fast clicks.
        lastClickTime = time;
        // A negative gap, such as after the clock is set back, is not a fast click. The first call
        // compares with 0, so it returns false.
        return timeD >= 0 && timeD < FAST_CLICK_INTERVAL;
    }

    /**
     * 收起view所在窗口的软键盘
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 网络类型：WIFI、2G、3G、4G，无网络时为空串
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Other transports, for example ethernet, return the system's type name as it is.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName();
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // Any other mobile subtype, including unknown and 5G, is reported as 3G.
            default:
                return "3G";
        }
    }

    /**
     * 当前WIFI的频率(MHz)
     */
    public static String getFrequency(Context context) {
        // The application context is used for the Wi-Fi service, so no Activity is held by it.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // A missing Wi-Fi manager or missing connection info gives the empty string.
        return info == null ? "" : String.valueOf(info.getFrequency());
    }

    /**
     * 读取application下int类型的meta-data，没有时为0
     */
    public static int getIntMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key or a value that is not an int also reads as 0, so a stored 0 cannot be
            // told from an absent key.
            return ai.metaData == null ? 0 : ai.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 安卓系统版本
     */
    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }
}
