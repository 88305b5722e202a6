package com.mivaro.bluetooth.session.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.device.LorvevelDevice;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * An SA-T1W speaks SNMA over BLE: the manager takes the paired, bound buds over, the
 * session finds their BLE side by the classic address in its advertisement, sets up GATT (MTU and
 * notifications) and the SNMA headset stand-in answers on the GATT characteristics.
 */
@RunWith(RobolectricTestRunner.class)
public class BleBluetoothSessionTest {

    private static final String MAC = "00:11:22:33:44:AA";
    private static final UUID SERVICE = UUID.fromString("00000709-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private CloudServer server;
    private Application app;
    private BluetoothAdapter adapter;
    private SnmaHeadset.Link link;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
        JSONArray models = new JSONArray().put(new JSONObject().put("modelId", "mt1").put("modelName", "T1")
                .put("frThirdModelId", "SA-T1W").put("linkType", 1)
                .put("productList", new JSONArray().put(new JSONObject().put("productId", "pt1").put("productName", "T1 White"))));
        HeadsetPrefs.setSupportedDevices(app, new JSONObject().put("success", true).put("data", models).toString());
        HeadsetPrefs.setCloudBoundedDevices(app, new JSONArray().put(new JSONObject().put("bindFlag", 1).put("id", 7)
                .put("deviceId", 9).put("farFieldVoiceFalg", 0).put("modelId", "mt1").put("deviceMac", MAC)).toString());
        HeadsetPrefs.setLastConnectedDevice(app, MAC);
        SupportedDeviceManager.getInstance().init(app);
        CloudBoundedDeviceManager.getInstance().init(app);

        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice buds = adapter.getRemoteDevice(MAC);
        shadowOf(buds).setName("SA-T1W");
        shadowOf(buds).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(buds, BluetoothProfile.STATE_CONNECTED);
        BluetoothHeadset hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(hfp).addDevice(buds, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hfp);
    }

    @After
    public void tearDown() throws IOException {
        BluetoothDeviceManager.getInstance().release();
        CloudBoundedDeviceManager.getInstance().clearCache();
        CloudBoundedDeviceManager.getInstance().release();
        SupportedDeviceManager.getInstance().release();
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
        if (link != null) {
            link.output.close();
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** An advertisement of the BLE side, carrying a classic address as manufacturer id + data. */
    private static ScanResult advert(BluetoothDevice peer, int... address) {
        byte[] record = new byte[2 + address.length];
        record[0] = (byte) (address.length + 1);
        record[1] = (byte) 0xFF;
        for (int i = 0; i < address.length; i++) {
            record[2 + i] = (byte) address[i];
        }
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, record));
        return new ScanResult(peer, scanRecord, -50, 0);
    }

    /** The buds' GATT: one service with a write and a notify characteristic, both ends wired to the headset. */
    private void serve(BluetoothGatt gatt, SnmaHeadset headset) {
        serve(gatt, headset, false);
    }

    /** With cccd, the notify characteristic has a client configuration descriptor and notifies only once it is on. */
    private void serve(BluetoothGatt gatt, SnmaHeadset headset, boolean cccd) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE);
        if (cccd) {
            notify.addDescriptor(config);
        }
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        shadow.addDiscoverableService(service);
        link = headset.attach();
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }
            @Override public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                try {
                    link.output.write(c.getValue());
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                app.onCharacteristicWrite(g, c, status);
            }
        });
        Thread notifier = new Thread(() -> {
            byte[] packet = new byte[512];
            try {
                InputStream in = link.input;
                for (int n; (n = in.read(packet)) > 0; ) {
                    if (!cccd || Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, config.getValue())) {
                        notify.setValue(Arrays.copyOf(packet, n));
                        app.onCharacteristicChanged(gatt, notify);
                    }
                }
            } catch (IOException ignored) {
                // the link is closed
            }
        });
        notifier.setDaemon(true);
        notifier.start();
    }

    @Test
    public void budsAreFoundByTheirClassicAddressAndAnswerOverGatt() throws Exception {
        SnmaHeadset headset = new SnmaHeadset("SA-T1W", 70, 2, 0, 1, 0);
        BluetoothDevice other = adapter.getRemoteDevice("66:55:44:33:22:10");
        BluetoothDevice ble = adapter.getRemoteDevice("66:55:44:33:22:11");
        shadowOf(ble).setGattConnectionInterceptor(gatt -> serve(gatt, headset));
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        manager.init(app);
        assertTrue(manager.connectLastSupportedDevice());
        assertTrue(manager.getCurrentDevice() instanceof LorvevelDevice);

        // the session scans for "SA-T1W-BLE"; an advertisement of other buds is passed over
        await(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(ScanSettingsCallbackType.ALL, advert(other, 0x00, 0x11, 0x22, 0x33, 0x44, 0xAB));
        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());
        scan.onScanResult(ScanSettingsCallbackType.ALL, advert(ble, 0x00, 0x11, 0x22, 0x33, 0x44, 0xAA));
        assertEquals(1, shadowOf(ble).getBluetoothGatts().size());
        shadowOf(ble).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        // GATT is up once the MTU and the notifications are set: the app asks for config, then status
        await(() -> manager.getCurrentDevice().getBattery() == 70);
        assertEquals(BluetoothStatus.CONNECTED, manager.getStatus());
        assertEquals("2.0.1.0", manager.getCurrentDevice().getConfig().getFirmwareEdition());
        List<Integer> asked = headset.received();
        assertEquals(List.of(0x69, 0x6E), asked.subList(0, 2));
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    @Test
    public void budsWhoseNotificationsMustBeSwitchedOnAnswerOverGatt() throws Exception {
        SnmaHeadset headset = new SnmaHeadset("SA-T1W", 70, 2, 0, 1, 0);
        BluetoothDevice ble = adapter.getRemoteDevice("66:55:44:33:22:11");
        shadowOf(ble).setGattConnectionInterceptor(gatt -> serve(gatt, headset, true));
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        manager.init(app);
        assertTrue(manager.connectLastSupportedDevice());

        await(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(ScanSettingsCallbackType.ALL, advert(ble, 0x00, 0x11, 0x22, 0x33, 0x44, 0xAA));
        shadowOf(ble).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        // the buds answer only once the session has switched their notifications on
        await(() -> manager.getCurrentDevice().getBattery() == 70);
        assertEquals(BluetoothStatus.CONNECTED, manager.getStatus());
    }

    private static final class ScanSettingsCallbackType {
        static final int ALL = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }
}
