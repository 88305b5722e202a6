package com.mivaro.cloud.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.aiheadset.LoginLeftovers;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The model catalogue, then bind, list and unbind against the stub. Callback outcomes are recorded
 * in order as strings.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceManagerTest {

    private CloudServer server;
    private Application app;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        try (InputStream in = getClass().getResourceAsStream("/cloud/device_models.json")) {
            server.setModels(new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
        // what LoginWatcherReceiver does at login, after what an earlier test's login left is gone
        LoginLeftovers.clear();
        SupportedDeviceManager.getInstance().init(app);
        CloudBoundedDeviceManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        // Clear the cached bound devices before release, so no binding reaches the next test.
        CloudBoundedDeviceManager.getInstance().clearCache();
        CloudBoundedDeviceManager.getInstance().release();
        SupportedDeviceManager.getInstance().release();
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
    }

    /**
     * Waits for at most 1000 × 10 ms = 10 s, then asserts the exact count of callbacks.
     */
    private void await(int size) {
        for (int i = 0; i < 1000 && results.size() < size; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertEquals(size, results.size());
    }

    private SupportedDeviceManager.UpdateCallback updated = new SupportedDeviceManager.UpdateCallback() {
        @Override public void onSuccess() { results.add("models"); }
        @Override public void onFailure() { results.add("models failed"); }
    };

    private CloudBoundedDeviceManager.OperationCallback done(final String what) {
        return new CloudBoundedDeviceManager.OperationCallback() {
            @Override public void onSuccess() { results.add(what); }
            @Override public void onFailure() { results.add(what + " failed"); }
        };
    }

    @Test
    public void supportedModelsAreParsed() {
        SupportedDeviceManager manager = SupportedDeviceManager.getInstance();
        manager.updateSupportedDevices(updated);
        await(1);
        assertEquals("models", results.get(0));
        // Looked up by model name; "SEWD-901" is in the catalogue with SNMA control and far-field
        // wakeup.
        SupportedDeviceInfo info = manager.getDeviceByModel("SEWD-901");
        assertNotNull(info);
        assertTrue(info.isSupportFarfeildWakeup());
        assertEquals(DeviceControlProtocol.SNMA, info.getDeviceControlProtocol());
        assertEquals("http://127.0.0.1/guide9011.html", info.getProductInfoById("p9011").getResourceUrlMap().get("guide"));
        // model lookup ignores case; no config means no far field; an unknown link type is NONE
        SupportedDeviceInfo other = manager.getDeviceByModel("SEWD-902");
        assertFalse(other.isSupportFarfeildWakeup());
        assertEquals(DeviceControlProtocol.NONE, other.getDeviceControlProtocol());
        // Lookup by model id m902 gives the same entry as lookup by name.
        assertEquals(other, manager.getDeviceByModelId("m902"));
    }

    @Test
    public void bindListAndUnbind() {
        SupportedDeviceManager.getInstance().updateSupportedDevices(updated);
        await(1);
        CloudBoundedDeviceManager manager = CloudBoundedDeviceManager.getInstance();
        // The MAC is bound in lower case and looked up in upper case: MAC lookup ignores case.
        manager.bindDevice("My 901", "m901", "aa:bb:cc:dd:ee:01", "p9011", done("bound"));
        await(2);
        assertEquals("bound", results.get(1));
        CloudBoundedDeviceInfo device = manager.getDeviceByMac("AA:BB:CC:DD:EE:01");
        assertNotNull(device);
        // The product name comes from the catalogue's p9011 entry, and far field comes from model
        // m901.
        assertEquals("901 Black", device.getProductName());
        assertTrue(device.isSupportFarfieldWakeup());

        // a fresh list from the server ("My Devices" after login)
        manager.clearCache();
        manager.refreshBoundDevices(done("listed"));
        await(3);
        assertEquals("listed", results.get(2));
        assertTrue(manager.isDeviceBound("aa:bb:cc:dd:ee:01"));
        // The id is assigned by the server and is what unbind takes.
        int id = manager.getDeviceByMac("aa:bb:cc:dd:ee:01").getId();

        manager.unbindDevice(id, done("unbound"));
        await(4);
        assertEquals("unbound", results.get(3));
        assertNull(manager.getDeviceByMac("aa:bb:cc:dd:ee:01"));
        // The stub's list is empty again after the unbind.
        assertEquals(0, server.boundCount());
        // the server knows the id no more: unbinding again fails
        manager.unbindDevice(id, done("unbound"));
        await(5);
        assertEquals("unbound failed", results.get(4));
    }

    @Test
    public void boundDeviceOfAnUnknownModelIsDropped() {
        SupportedDeviceManager.getInstance().updateSupportedDevices(updated);
        await(1);
        // the server binds a model missing from the supported list, but its record can't be
        // matched to a model: the app reports failure and keeps nothing
        CloudBoundedDeviceManager manager = CloudBoundedDeviceManager.getInstance();
        // m999 is not in the catalogue, so the returned record cannot be matched to a model.
        manager.bindDevice("Other", "m999", "aa:bb:cc:dd:ee:02", "p9991", done("bound"));
        await(2);
        assertEquals("bound failed", results.get(1));
        // The server still keeps the record, count 1, even though the bind was reported as failed.
        assertEquals(1, server.boundCount());
        assertFalse(manager.isDeviceBound("aa:bb:cc:dd:ee:02"));
        // and the server's list drops it too
        manager.clearCache();
        manager.refreshBoundDevices(done("listed"));
        await(3);
        assertEquals("listed", results.get(2));
        assertFalse(manager.isDeviceBound("aa:bb:cc:dd:ee:02"));
    }
}
