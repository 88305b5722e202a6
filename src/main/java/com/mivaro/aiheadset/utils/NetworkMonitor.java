package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.mivaro.aiheadset.HeadsetApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the default network: tells its listeners (on the main thread) when the phone goes on or
 * off line, and on coming back on line sends this app the INTERNET_AVAILABLE broadcast (token
 * refresh and favourites sync in LoginWatcherReceiver).
 */
public class NetworkMonitor {

    public interface NetworkStateListener {
        void onConnected();

        void onDisconnected();
    }

    /**
     * Copy-on-write lets a listener add or remove itself while listeners are being notified.
     */
    private final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Callbacks are posted here so that connected and every listener call stay on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean connected;

    public static NetworkMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }

    /** Only the first call takes effect. */
    public void init(Context context) {
        // A non-null context marks init as done. Later calls, even with another context, change
        // nothing.
        if (this.context != null) {
            return;
        }
        // The application context is kept so this process-wide singleton holds no Activity.
        this.context = context.getApplicationContext();
        // This is the starting state. Later callbacks notify only when it changes.
        connected = isConnected();
        manager().registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // A new default network is taken as on line without asking the system again.
                mainHandler.post(() -> onStateChanged(true));
            }

            @Override
            public void onLost(Network network) {
                // On loss the state is checked again, since another network may already have taken
                // over.
                mainHandler.post(() -> onStateChanged(isConnected()));
            }
        });
    }

    private ConnectivityManager manager() {
        // Lets isConnected and hasTransportType work before init has run.
        Context ctx = context != null ? context : HeadsetApplication.getAppInstance();
        return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void onStateChanged(boolean nowConnected) {
        // Repeated reports of the same state are dropped, so listeners see only real changes.
        if (nowConnected == connected) {
            return;
        }
        connected = nowConnected;
        LogUtils.info("Network " + (nowConnected ? "connected" : "disconnected"));
        if (nowConnected) {
            // The broadcast goes out before the listeners are told.
            Intent intent = new Intent("com.mivaro.aiheadset.action.INTERNET_AVAILABLE");
            // Setting the package makes the broadcast explicit, so only this app receives it.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        for (NetworkStateListener listener : listeners) {
            if (nowConnected) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }
    }

    public boolean isConnected() {
        NetworkInfo info = manager().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** transportType as NetworkCapabilities.TRANSPORT_* (0 is cellular). */
    public boolean hasTransportType(int transportType) {
        ConnectivityManager manager = manager();
        // With no active network, capabilities come back null and the result is false.
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(transportType);
    }

    public void addListener(NetworkStateListener listener) {
        // A listener added twice is kept once, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }
}
