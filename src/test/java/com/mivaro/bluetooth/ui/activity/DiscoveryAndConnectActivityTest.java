package com.mivaro.bluetooth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.LoginLeftovers;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothDeviceManagerTest;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.stub.SnmaHeadset;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * A new SEWD-901 is connected (its SPP link answered by the SNMA headset stand-in)
 * and bound on the backend stand-in, then it is one of the user's devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothDeviceManagerTest.ShadowHeadsetDevice.class)
public class DiscoveryAndConnectActivityTest {

    private static final String MAC = "00:11:22:33:44:66";
    private CloudServer server;
    private Application app;
    private BluetoothDevice bud;
    private final StringBuilder results = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        server = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        try (InputStream in = getClass().getResourceAsStream("/cloud/device_models.json")) {
            server.setModels(new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
        LoginLeftovers.clear();
        // what login does: the catalogue, the bound devices, the link manager
        SupportedDeviceManager.getInstance().init(app);
        CloudBoundedDeviceManager.getInstance().init(app);
        SupportedDeviceManager.getInstance().updateSupportedDevices(new SupportedDeviceManager.UpdateCallback() {
            @Override public void onSuccess() { results.append("models"); }
            @Override public void onFailure() { results.append("failed"); }
        });
        await(() -> results.length() > 0);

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
        BluetoothDeviceManagerTest.headset = new SnmaHeadset("SEWD-901", 90, 1, 0, 0, 7);
        BluetoothDeviceManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        BluetoothDeviceManager.getInstance().release();
        BluetoothDeviceManagerTest.headset = null;
        CloudBoundedDeviceManager.getInstance().clearCache();
        CloudBoundedDeviceManager.getInstance().release();
        SupportedDeviceManager.getInstance().release();
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void newHeadsetIsConnectedAndBound() throws Exception {
        ActivityController<DiscoveryAndConnectActivity> controller = Robolectric.buildActivity(DiscoveryAndConnectActivity.class,
                new Intent("com.mivaro.aiheadset.action.ADD_NEW_DEVICE").putExtra("device", bud)).setup();
        DiscoveryAndConnectActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.tv_discovery_and_connect_discovery_title);
        await(() -> activity.getString(R.string.discovery_and_connect_connected_title).equals(title.getText().toString()));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_discovery_and_connect_skip).getVisibility());
        assertEquals(1, server.boundCount());
        assertTrue(CloudBoundedDeviceManager.getInstance().isDeviceBound(MAC));
        assertTrue(BluetoothDeviceManager.getInstance().isCurrentDeviceConnected());

        // "skip" goes on to the main screen
        activity.skip(null);
        assertEquals("com.mivaro.aiheadset.action.MAIN_SMART", shadowOf(activity).getNextStartedActivity().getAction());
        controller.destroy();
    }

    @Test
    public void scanListsTheChosenModelAndATapConnectsIt() throws Exception {
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        shadowOf(other).setName("Other buds");
        ActivityController<DiscoveryAndConnectActivity> controller = Robolectric.buildActivity(DiscoveryAndConnectActivity.class,
                new Intent("com.mivaro.aiheadset.action.DISCOVERY_AND_CONNECT").putExtra("device_model", "SEWD-901")
                        .putExtra("model", "m901").putExtra("device_product", "p9011")).setup();
        DiscoveryAndConnectActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.tv_discovery_and_connect_discovery_title);

        // the scan starts; the headset, already on the phone's A2DP/HFP, counts as found at once;
        // another device the scan reports is not the chosen model and is not listed
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.discovery_and_connect_status_select), title.getText().toString());
        RecyclerView list = activity.findViewById(R.id.bdlv_bluetooth_devices);
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 480, 400);
        list.getChildAt(0).performClick();
        await(() -> activity.getString(R.string.discovery_and_connect_connected_title).equals(title.getText().toString()));
        assertTrue(CloudBoundedDeviceManager.getInstance().isDeviceBound(MAC));
        // the connection is logged on the backend under the new binding, with the headset's firmware
        await(() -> server.connectionLogs().length() == 1);
        assertEquals("1.0.0.7", server.connectionLogs().getJSONObject(0).getString("fireware"));
        assertEquals(server.connectionLogs().getJSONObject(0).getString("createTime"), server.boundRecord(1).getString("lastConnTime"));
        controller.destroy();
    }
}
