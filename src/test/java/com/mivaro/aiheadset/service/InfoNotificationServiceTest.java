package com.mivaro.aiheadset.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.bluetooth.BluetoothDeviceManager;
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
import java.util.List;
import java.util.UUID;

/**
 * With the headset connected (bluetooth's SNMA headset stand-in), a posted
 * notification is handed on as RECEIVER_NOTIFICATION for MainActivity to speak.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InfoNotificationServiceTest.ShadowHeadsetDevice.class)
public class InfoNotificationServiceTest {

    private static final String MAC = "00:11:22:33:44:55";
    static SnmaHeadset headset;

    @Implements(BluetoothDevice.class)
    public static class ShadowHeadsetDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            BluetoothSocket socket = createRfcommSocketToServiceRecord(uuid);
            ShadowBluetoothSocket link = Shadow.extract(socket);
            if (headset != null) {
                ReflectionHelpers.setField(link, "inputStream", headset.attach(link.getOutputStreamSink()));
            }
            return socket;
        }
    }

    private CloudServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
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
    }

    @After
    public void tearDown() {
        BluetoothDeviceManager.getInstance().release();
        CloudBoundedDeviceManager.getInstance().clearCache();
        CloudBoundedDeviceManager.getInstance().release();
        SupportedDeviceManager.getInstance().release();
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
        headset = null;
    }

    private static StatusBarNotification posted(String title, String text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                Process.myUid(), Process.myPid(), 0, n, Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void notificationIsHandedOnOnlyWhileTheHeadsetIsConnected() throws Exception {
        InfoNotificationService service = Robolectric.buildService(InfoNotificationService.class).create().get();
        service.onNotificationPosted(posted("张三", "晚上一起吃饭"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        headset = new SnmaHeadset("SEWD-901", 80, 1, 2, 3, 4);
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        manager.init(app);
        assertTrue(manager.connectLastSupportedDevice());
        for (int i = 0; i < 500 && !manager.isCurrentDeviceConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(manager.isCurrentDeviceConnected());

        shadowOf(app).clearBroadcastIntents();
        service.onNotificationPosted(posted("张三", "晚上一起吃饭"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.mivaro.aiheadset.action.RECEIVER_NOTIFICATION", sent.get(0).getAction());
        assertEquals("com.example.chat", sent.get(0).getStringExtra("packageName"));
        assertEquals("张三，晚上一起吃饭", sent.get(0).getStringExtra("text"));
    }
}
