/*
 * Handles two broadcasts. On a connectivity change, it reads the current network state from
 * NetworkUtil and passes it to every registered NetChangeListener. On the reconnect action
 * scheduled by ReconnectAlarm, it asks ConnectionManager to try reconnecting. Listeners live in
 * one static list shared by all receiver instances, and every access locks on that list.
 */
package com.mivaro.mobile.yunxin.common.service.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听网络广播BroadCast
 */
public class NetworkBroadCast extends BroadcastReceiver {

    private static final String TAG = "NetWorkBroadCast";

    /**
     * This list is also the lock object for each add, remove and snapshot.
     */
    private static List<NetChangeListener> mNetListeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            SuningLog.w(TAG, "NetWorkBroadCast recived null action");
            return;
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int state = NetworkUtil.getNetworkState(context);

            List<NetChangeListener> listeners;
            // Listeners are copied under the lock and called outside it, so a callback can add or
            // remove listeners without a ConcurrentModificationException and without holding the
            // lock.
            synchronized (mNetListeners) {
                listeners = new ArrayList<>(mNetListeners);
            }
            for (NetChangeListener listener : listeners) {
                listener.onNetChaned(state);
            }
        } else if (ReconnectAlarm.INTENT_ACTION_RECONNECT.equals(intent.getAction())) {
            SuningLog.w(TAG, "NetWorkBroadCast recived reconnect action");
            ConnectionManager.getInstance().tryReconnect();
        }
    }

    /**
     * 添加网络监听处理
     */
    public static void addNetListener(NetChangeListener listener) {
        synchronized (mNetListeners) {
            // There is no duplicate check, so a listener added twice is notified twice per change.
            mNetListeners.add(listener);
        }
    }

    /**
     * 移除网络监听处理
     */
    public static void removeNetListener(NetChangeListener listener) {
        synchronized (mNetListeners) {
            // List.remove drops only the first occurrence, so a listener added twice needs two
            // removals.
            if (mNetListeners.contains(listener)) {
                mNetListeners.remove(listener);
            }
        }
    }

    public interface NetChangeListener {
        void onNetChaned(int state);
    }
}
