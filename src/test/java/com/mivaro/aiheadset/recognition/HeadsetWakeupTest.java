package com.mivaro.aiheadset.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.mivaro.aiheadset.tips.UpdateNotifier;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothDeviceManagerTest;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.stub.SnmaHeadset;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The headset's wake key reaches the voice service, which accepts it, starts
 * listening and opens the voice screen (SNMA headset stand-in, speech SDK stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothDeviceManagerTest.ShadowHeadsetDevice.class)
public class HeadsetWakeupTest {

    private static final String MAC = "00:11:22:33:44:55";
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private CloudServer server;
    private Application app;
    private ServiceController<RecognitionService> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Earlier tests can leave listeners in the manager singleton (a dialog never stopped keeps
        // intercepting wakeups) and an update state; the app adds none before this point.
        ReflectionHelpers.<List<?>>getField(BluetoothDeviceManager.getInstance(), "listeners").clear();
        UpdateNotifier.getInstance().setMandatory(false);
        UpdateNotifier.getInstance().setDownloading(false);
        // a bound SEWD-901, paired and with A2DP and HFP up, as in BluetoothDeviceManagerTest
        server = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
        try (InputStream in = getClass().getResourceAsStream("/cloud/device_models.json")) {
            JSONArray models = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            HeadsetPrefs.setSupportedDevices(app, new JSONObject().put("success", true).put("data", models).toString());
        }
        HeadsetPrefs.setCloudBoundedDevices(app, new JSONArray().put(new JSONObject().put("bindFlag", 1).put("id", 7)
                .put("deviceId", 9).put("farFieldVoiceFalg", 0).put("modelId", "m901").put("deviceMac", MAC)).toString());
        HeadsetPrefs.setLastConnectedDevice(app, MAC);
        SupportedDeviceManager.getInstance().init(app);
        CloudBoundedDeviceManager.getInstance().init(app);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bud = adapter.getRemoteDevice(MAC);
        shadowOf(bud).setName("SEWD-901");
        shadowOf(bud).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(bud, BluetoothProfile.STATE_CONNECTED);
        BluetoothHeadset hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(hfp).addDevice(bud, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hfp);
        // the permissions the voice service checks on a wakeup
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        BluetoothDeviceManager.getInstance().release();
        CloudBoundedDeviceManager.getInstance().clearCache();
        CloudBoundedDeviceManager.getInstance().release();
        SupportedDeviceManager.getInstance().release();
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
        BluetoothDeviceManagerTest.headset = null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean called(String prefix) {
        synchronized (calls) {
            return calls.stream().anyMatch(c -> c.startsWith(prefix));
        }
    }

    @Test
    public void wakeKeyStartsListeningAndOpensTheVoiceScreen() throws Exception {
        SnmaHeadset headset = new SnmaHeadset("SEWD-901", 80, 1, 2, 3, 4);
        BluetoothDeviceManagerTest.headset = headset;
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        manager.init(app);
        manager.connectLastSupportedDevice();
        await(() -> manager.getStatus() == BluetoothStatus.CONNECTED && headset.received().size() >= 3);

        // the service as the Application starts it, with the voice screen's listener
        Intent started = shadowOf(app).getNextStartedService();
        controller = Robolectric.buildService(RecognitionService.class, started).create().startCommand(0, 1);
        RecognitionApi api = (RecognitionApi) controller.get().onBind(new Intent("com.mivaro.aiheadset.action.RECOGNITION"));
        api.addListener((RecognitionUiListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RecognitionUiListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : 0;
                    }
                    calls.add(method.getName());
                    return null;
                }));
        // the speech SDK is up (its init may end while the controller idles, before the listener is added)
        await(() -> ReflectionHelpers.<Boolean>getField(controller.get(), "serviceReady"));
        shadowOf(app).clearNextStartedActivities();

        headset.pressWakeKey(1);
        await(() -> headset.answers().contains("65:0")); // accepted
        await(() -> called("showText"));
        assertEquals("com.mivaro.aiheadset.action.VUI", shadowOf(app).getNextStartedActivity().getAction());
    }
}
