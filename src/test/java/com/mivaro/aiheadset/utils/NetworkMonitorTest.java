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
import android.provider.Settings;

import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.cloud.token.TokenManager;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.SuningAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    private Application app;
    private CloudServer server;
    private final List<String> events = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();
    /**
     * Records each token handed out, so the test can check that exactly one arrives.
     */
    private final TokenManager.TokenListener tokenListener = (token, expires) -> tokens.add(token);
    private final NetworkMonitor.NetworkStateListener listener = new NetworkMonitor.NetworkStateListener() {
        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onDisconnected() {
            events.add("disconnected");
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the Application's own start (the voice service)
        // Pins ANDROID_ID before any component reads it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The server is given the app key, package and version name the client sends.
        server = new CloudServer(ApiUrls.appKey, app.getPackageName(), ApiUrls.getAppVersionName(app));
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
        // what the voice service's start readies; no token kept yet
        TokenManager.getInstance().init(app);
        TokenManager.getInstance().addListener(tokenListener);
        // A logged-in user with a customer number, which the favourites sync later carries as
        // custNum.
        SuningSP.getInstance().putPreferencesVal("logonCustnum", "7012345678");
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
    }

    @After
    public void tearDown() {
        // The monitor and token manager are singletons, so the listeners must not outlive this
        // test.
        NetworkMonitor.getInstance().removeListener(listener);
        TokenManager.getInstance().removeListener(tokenListener);
        SuningAuthManager.getInstance().getUserService().setLoginState(false);
        SuningSP.getInstance().removeSP("logonCustnum");
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
    }

    /**
     * Coming back on line: the listeners are told and INTERNET_AVAILABLE reaches the manifest's
     * LoginWatcherReceiver, which renews the device token (none kept) and, logged in, asks
     * UpdateCollectionService to sync the favourites.
     */
    @Test
    public void comingBackOnLineTellsListenersRenewsTheTokenAndSyncsFavourites() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Start offline, so init sees no connection and the later change counts as coming back.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Registered before the change, so it catches INTERNET_AVAILABLE.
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
        // With the field cleared, the init below binds the monitor to this test's application.
        monitorContext.set(NetworkMonitor.getInstance(), null);
        NetworkMonitor.getInstance().init(app);
        NetworkMonitor.getInstance().addListener(listener);
        assertFalse(NetworkMonitor.getInstance().isConnected());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            // The same network is reported available twice. The count of two events below shows
            // the duplicate raises neither a second "connected" nor a second broadcast.
            callback.onAvailable(ShadowNetwork.newInstance(1));
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        ShadowLooper.idleMainLooper();
        assertTrue(NetworkMonitor.getInstance().isConnected());
        // Exactly one "connected" and one "broadcast". Their order is not fixed, hence contains.
        assertEquals(2, events.size());
        assertTrue(events.contains("connected"));
        assertTrue(events.contains("broadcast"));

        // LoginWatcherReceiver's work on INTERNET_AVAILABLE
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals("com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION", sync.getAction());
        assertEquals("7012345678", sync.getStringExtra("custNum"));
        // Token renewal is a network round trip off the main thread. Poll up to 1000 × 10 ms.
        for (int i = 0; i < 1000 && tokens.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        String issued = server.tokenOf(DeviceUtils2.getDeviceId(app));
        // Exactly one token arrives: the one the server issued for this device id. It is also kept
        // in prefs.
        assertEquals(Collections.singletonList(issued), tokens);
        assertEquals(issued, HeadsetPrefs.getBjdevToken(app));

        // Losing the network must add "disconnected" as the third event.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        ShadowLooper.idleMainLooper();
        assertEquals("disconnected", events.get(2));
    }
}
