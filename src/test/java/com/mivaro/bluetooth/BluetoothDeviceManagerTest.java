package com.mivaro.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.content.Intent;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.LoginLeftovers;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.bluetooth.bean.WakeupType;
import com.mivaro.bluetooth.recorder.SppPcmRecorder;
import com.mivaro.bluetooth.stub.SnmaHeadset;
import com.mivaro.voicecontroller.event.VoiceEventListener;
import com.mivaro.voicecontroller.event.VoiceEventSource;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * A paired, cloud-bound SEWD-901 whose A2DP and HFP are up (Robolectric's Bluetooth
 * shadows) is taken over at init; its SPP link is answered by the SNMA headset stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothDeviceManagerTest.ShadowHeadsetDevice.class)
public class BluetoothDeviceManagerTest {

    static final String MAC = "00:11:22:33:44:55";
    public static SnmaHeadset headset;

    /** The headset's RFCOMM side: each insecure SPP socket the app opens is served by the stand-in. */
    @Implements(BluetoothDevice.class)
    public static class ShadowHeadsetDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket = createRfcommSocketToServiceRecord(uuid);
            // the socket's streams are the headset's ends of the link
            ShadowBluetoothSocket link = Shadow.extract(socket);
            if (headset != null) {
                SnmaHeadset.Link ends = headset.attach();
                ReflectionHelpers.setField(link, "inputStream", ends.input);
                ReflectionHelpers.setField(link, "outputStream", ends.output);
            }
            return socket;
        }
    }

    private CloudServer server;
    private Application app;
    private BluetoothDevice bud;
    private final List<String> states = new ArrayList<>();
    private final BluetoothCallback callback = new BluetoothCallback() {
        @Override
        public void onConnectionStateChanged(BluetoothStatus oldState, BluetoothStatus newState, @Nullable BluetoothDevice device) {
            states.add(newState.name());
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LoginLeftovers.clear();
        // listeners of earlier tests' screens and services (any one of them may intercept a wakeup)
        ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(BluetoothDeviceManager.getInstance(), "listeners")).clear();
        // the connection log goes to the backend stand-in
        server = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
        // the catalogue and the bound devices as the cloud managers cached them at login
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
        bud = adapter.getRemoteDevice(MAC);
        shadowOf(bud).setName("SEWD-901");
        shadowOf(bud).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(bud, BluetoothProfile.STATE_CONNECTED);
        BluetoothHeadset hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(hfp).addDevice(bud, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hfp);
    }

    @After
    public void tearDown() {
        BluetoothDeviceManager.getInstance().removeListener(callback);
        BluetoothDeviceManager.getInstance().release();
        CloudBoundedDeviceManager.getInstance().clearCache();
        CloudBoundedDeviceManager.getInstance().release();
        SupportedDeviceManager.getInstance().release();
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
        headset = null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void boundHeadsetIsConnectedAndAnswersOverSnma() throws Exception {
        headset = new SnmaHeadset("SEWD-901", 80, 1, 2, 3, 4);
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        manager.addListener(callback);
        // what LoginWatcherReceiver does at login, once the cloud lists are fresh
        manager.init(app);
        assertTrue(manager.connectLastSupportedDevice());
        await(() -> manager.getCurrentDevice() != null && manager.getCurrentDevice().getBattery() == 80);

        assertEquals(MAC, manager.getCurrentDevice().getAddress());
        assertTrue(states.toString(), states.contains("CONNECTING"));
        assertEquals(BluetoothStatus.CONNECTED, manager.getStatus());
        assertEquals("1.2.3.4", manager.getCurrentDevice().getConfig().getFirmwareEdition());
        // the app asked for config, then status, then the key map
        await(() -> headset.received().size() >= 3);
        assertEquals(List.of(0x69, 0x6E, 0x6B), headset.received().subList(0, 3));

        // the far-field wakeup switch goes to the headset as 0x6D and is answered with code 0
        manager.getCurrentDevice().setMuted(true);
        await(() -> headset.isFarFieldWakeup());
    }

    @Test
    public void unsupportedNameIsNotTakenOver() throws Exception {
        shadowOf(bud).setName("Other buds");
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        manager.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.getCurrentDevice());
        assertFalse(manager.connectLastSupportedDevice());
        assertEquals(BluetoothStatus.DISCONNECTED, manager.getStatus());
    }

    @Test
    public void wakeKeyIsAcceptedAndTheHeadsetMicFeedsTheRecognizer() throws Exception {
        headset = new SnmaHeadset("SEWD-901", 80, 1, 2, 3, 4);
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        List<String> wakeups = new ArrayList<>();
        manager.addListener(new BluetoothCallback() {
            @Override
            public boolean isWakeupEnabled(WakeupType type) {
                wakeups.add(type.name());
                return true;
            }
        });
        manager.init(app);
        manager.connectLastSupportedDevice();
        await(() -> manager.getStatus() == BluetoothStatus.CONNECTED && headset.received().size() >= 3);

        // the voice key: the app accepts the wakeup (code 0)
        headset.pressWakeKey(1);
        await(() -> headset.answers().contains("65:0"));
        assertEquals(List.of("WAKEUP_KEY"), wakeups);

        // recognition listens on the headset mic: its 0xFF Opus frames arrive as PCM
        VoiceEventSource input = manager.getVoiceInput();
        assertTrue(input instanceof SppPcmRecorder);
        List<Integer> pcm = new ArrayList<>();
        input.addListener(new VoiceEventListener() {
            @Override public void onStart() { }
            @Override public void onStop() { }
            @Override public void onError(int code, String message) { }
            @Override public void onAudioData(byte[] data, int length) { pcm.add(length); }
        });
        input.start();
        shadowOf(Looper.getMainLooper()).idle();
        headset.sendVoice(new byte[40]);
        await(() -> !pcm.isEmpty() && headset.answers().contains("ff:0"));
        assertEquals(640, (int) pcm.get(0));

        // once recognition stops, further voice frames are refused (code 4)
        input.stop();
        shadowOf(Looper.getMainLooper()).idle();
        headset.sendVoice(new byte[40]);
        await(() -> headset.answers().contains("ff:4"));
    }

    @Test
    public void atLoginTheHeadsetBoundOnTheBackendIsTakenOver() throws Exception {
        headset = new SnmaHeadset("SEWD-901", 80, 1, 2, 3, 4);
        // the backend holds the catalogue and the user's binding of this headset
        try (InputStream in = getClass().getResourceAsStream("/cloud/device_models.json")) {
            server.setModels(new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        HttpURLConnection bind = (HttpURLConnection) new URL(server.base() + "/api/device/bindDevice").openConnection();
        bind.setDoOutput(true);
        bind.getOutputStream().write(("postjson=" + URLEncoder.encode(new JSONObject().put("deviceMac", MAC)
                .put("modelId", "m901").put("productId", "p9011").toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, bind.getResponseCode());
        HeadsetPrefs.setCloudBoundedDevices(app, new JSONArray().toString());
        CloudBoundedDeviceManager.getInstance().release();
        CloudBoundedDeviceManager.getInstance().init(app);
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        try {
            // the login part's broadcast: the login watcher starts the manager, refreshes both lists, connects
            app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.LOGIN_SUCCESS").setPackage(app.getPackageName()));
            for (int i = 0; i < 6000 && !(manager.getCurrentDevice() != null && manager.getCurrentDevice().getBattery() == 80); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(BluetoothStatus.CONNECTED, manager.getStatus());
            assertEquals(MAC, manager.getCurrentDevice().getAddress());
            assertEquals(List.of(0x69, 0x6E, 0x6B), headset.received().subList(0, 3));
        } finally {
            // the logout undoes the login's start-up
            app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.LOGOUT").setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            // the favourites sync the login asks for runs in a service this test does not run: end it
            MediaCollectionManager.getInstance().setDbSyncing(false);
        }
        assertNull(manager.getCurrentDevice());
        // (the logout released the cloud managers; tearDown releases them again)
        SupportedDeviceManager.getInstance().init(app);
        CloudBoundedDeviceManager.getInstance().init(app);
    }
}
