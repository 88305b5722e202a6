/*
 * Tracks whether the device has a usable network and pushes that state into the SDK config. init
 * registers a receiver for connectivity broadcasts, reads the current state and reports it once;
 * after that, each broadcast re-checks the network and reports only when the value has flipped. A
 * report sets the network-status config to "1" or "0" and, when online, asks AccountManager to
 * report the relation. The singleton takes its Context from SpeechManager on first creation; with
 * a null Context the network always reads as unavailable and receiver registration fails into the
 * log.
 */
package com.tencent.ai.sdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ai.account.AccountManager;
import com.tencent.ai.sdk.settings.CommonConfig;
import com.tencent.ai.sdk.utils.LogUtils;

/**
 * 环境管理
 */

public class EnvironmentManager {

    public static boolean enabled;
    private static EnvironmentManager instance;
    private Context context;
    private static boolean forceOnline = false;
    /**
     * Starts true, but init overwrites it before the first report, so this default never reaches
     * the SDK.
     */
    private boolean networkAvailable = true;

    public static void setForceOnline(boolean force) {
        forceOnline = force;
    }

    public static EnvironmentManager getInstance() {
        if (instance == null) {
            synchronized (EnvironmentManager.class) {
                if (instance == null) {
                    instance = new EnvironmentManager();
                }
            }
        }
        return instance;
    }

    private EnvironmentManager() {
        this.context = SpeechManager.getApplication();
    }

    public void init() {
        // A registration failure is caught and logged, so init still reads and reports the current
        // state.
        this.registerReceiver();
        networkAvailable = isNetworkAvailable();
        LogUtils.e("EnvironmentManager", "initEnv network:" + networkAvailable);
        // Reports even when the value matches the default, so the native side always gets an
        // initial status.
        notifyNetworkChange();
    }

    private void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.context.registerReceiver(connectivityReceiver, filter);
        } catch (Exception exception) {
            LogUtils.e("EnvironmentManager", "registerNetWork exception", exception);
        }
    }

    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            EnvironmentManager.this.onConnectChange();
        }
    };

    private void onConnectChange() {
        boolean newValue = isNetworkAvailable();
        LogUtils.e("EnvironmentManager", "onConnectChange network:" + newValue);
        // Repeated broadcasts with an unchanged state do nothing, so reports happen only on
        // transitions.
        if (networkAvailable != newValue) {
            this.networkAvailable = newValue;
            this.notifyNetworkChange();
        }
    }

    private void notifyNetworkChange() {
        SpeechManager.getInstance().aisdkSetConfig(CommonConfig.AISDK_CONFIG_NETWORK_STATUS, networkAvailable ? "1" : "0");
        LogUtils.e("EnvironmentManager", "onConnectChange change network:" + networkAvailable);
        if (networkAvailable) {
            AccountManager.getInstance().aisdkReportRelation(true);
        }
    }

    public boolean isNetworkAvailable() {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Both checks must pass, so a network that is still connecting counts as offline.
            if (info != null && info.isAvailable() && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

}
