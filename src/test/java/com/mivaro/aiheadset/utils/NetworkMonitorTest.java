package com.mivaro.aiheadset.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    @Test
    public void comingBackOnLineTellsListenersAndSendsInternetAvailable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        final List<String> events = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add("broadcast");
            }
        }, new IntentFilter("com.mivaro.aiheadset.action.INTERNET_AVAILABLE"));
        // the monitor is a singleton: an earlier test in this sandbox (the voice service's start-up) may have
        // initialised it on another application
        java.lang.reflect.Field monitorContext = NetworkMonitor.class.getDeclaredField("context");
        monitorContext.setAccessible(true);
        monitorContext.set(NetworkMonitor.getInstance(), null);
        NetworkMonitor.getInstance().init(app);
        NetworkMonitor.getInstance().addListener(new NetworkMonitor.NetworkStateListener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }
        });
        assertFalse(NetworkMonitor.getInstance().isConnected());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        ShadowLooper.idleMainLooper();
        assertTrue(NetworkMonitor.getInstance().isConnected());
        assertEquals(2, events.size());
        assertTrue(events.contains("connected"));
        assertTrue(events.contains("broadcast"));

        shadowOf(cm).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        ShadowLooper.idleMainLooper();
        assertEquals("disconnected", events.get(2));
    }
}
