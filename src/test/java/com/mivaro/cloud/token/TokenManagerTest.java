package com.mivaro.cloud.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.DeviceUtils2;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    private CloudServer server;
    private Application app;
    private final List<String> updates = new ArrayList<>();
    /**
     * Records only the token of each update; the expiry is ignored.
     */
    private final TokenManager.TokenListener listener = (token, expires) -> updates.add(token);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID keeps the device the same in every run. The issued token is then
        // looked up by DeviceUtils2.getDeviceId.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        server = new CloudServer(ApiUrls.appKey, app.getPackageName(), ApiUrls.getAppVersionName(app));
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
    }

    @After
    public void tearDown() {
        // TokenManager is kept for the process, so this test's listener is removed before the next
        // test runs.
        TokenManager.getInstance().removeListener(listener);
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
    }

    /**
     * Fails the test if done is still false after about 10 s (1000 × 10 ms).
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(done.getAsBoolean());
    }

    /** What RecognitionService does: init, then refresh when no usable token is kept. */
    @Test
    public void signedRequestGetsAndStoresAToken() {
        TokenManager manager = TokenManager.getInstance();
        manager.init(app);
        manager.clearToken();
        manager.addListener(listener);
        manager.refreshTokenIfNeeded();
        await(() -> updates.size() == 1);
        // The token the server issued for this device must reach the listener, the getter and the
        // prefs alike.
        String issued = server.tokenOf(DeviceUtils2.getDeviceId(app));
        assertEquals(issued, updates.get(0));
        assertEquals(issued, manager.getToken());
        assertEquals(issued, HeadsetPrefs.getBjdevToken(app));

        // a valid token is kept: refreshing asks the server nothing
        int asked = server.requests();
        manager.refreshTokenIfNeeded();
        // Runs anything the refresh posted, so a request it sent would be counted before the
        // compare.
        ShadowLooper.idleMainLooper();
        assertEquals(asked, server.requests());
    }

    @Test
    public void tokenNearItsExpiryCountsAsNone() {
        // less than the 10 minutes' margin left
        server.setValidMillis(5 * 60 * 1000L);
        TokenManager manager = TokenManager.getInstance();
        manager.init(app);
        manager.addListener(listener);
        // Clearing the token alone leads to one update here; no explicit refresh is called.
        manager.clearToken();
        await(() -> updates.size() == 1);
        assertNotNull(updates.get(0));
        // The listener got the issued token, but with 5 minutes left it falls inside the 10-minute
        // margin, so getToken gives null.
        assertNull(manager.getToken());
    }
}
