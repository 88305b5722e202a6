package com.mivaro.service.ebuy.service.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.mivaro.mobile.services.ServiceMarker;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.base.SuningService;

/**
 * The "net_connect" service: whether the device is online, and the kind and strength of its
 * connection.
 */
public class NetConnectService implements SuningService {

    private Context mContext;

    @Override
    public void onApplicationCreate(ServiceFacade serviceFacade) {
        // The application context, so holding it does not keep an activity alive.
        mContext = serviceFacade.getApplication();
    }

    @Override
    public void onApplicationExit(ServiceFacade serviceFacade) {
    }

    @Override
    public void onApplicationDestroy(ServiceFacade serviceFacade) {
    }

    @Override
    public boolean serve(Context context, String action, Bundle bundle) {
        return false;
    }

    @Override
    public boolean serve(Context context, String action, Bundle bundle, ServiceMarker marker) {
        return false;
    }

    /**
     * Null before onApplicationCreate, or when the system has no connectivity service.
     */
    private NetworkInfo getActiveNetworkInfo() {
        if (mContext == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // True only when connected, not when the network is merely connecting.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", or "" when offline or unknown.
     */
    public String getMobileNetType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Wi-Fi is checked first, because the subtypes below only describe mobile networks.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any mobile subtype not listed, such as UMTS or HSPA, counts as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // An unknown subtype gives "", the same as offline.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "";
            default:
                return "3G";
        }
    }

    /**
     * The signal level 0 (none) to 4 (great) of the mobile network, 0 when unknown.
     */
    public int getSignalStrength() {
        if (mContext == null) {
            return 0;
        }
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getSignalStrength exists from API 28 and can be null when there is no
        // reading.
        SignalStrength strength = tm == null ? null : tm.getSignalStrength();
        // getLevel gives 0 to 4.
        return strength == null ? 0 : strength.getLevel();
    }
}
