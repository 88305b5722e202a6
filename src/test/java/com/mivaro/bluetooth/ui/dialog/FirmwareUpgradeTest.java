package com.mivaro.bluetooth.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothDeviceManagerTest;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.bluetooth.R;
import com.mivaro.bluetooth.stub.SnmaHeadset;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.zalnera.stub.FileServer;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * New firmware is offered for the connected headset; the checks pass, the package is
 * downloaded from a file server and sent over SNMA; the headset stand-in installs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothDeviceManagerTest.ShadowHeadsetDevice.class)
public class FirmwareUpgradeTest {

    private static final String MAC = "00:11:22:33:44:99";
    private CloudServer server;
    private FileServer files;
    private File root;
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
        HeadsetPrefs.setCloudBoundedDevices(app, new JSONArray().put(new JSONObject().put("bindFlag", 1).put("id", 3)
                .put("deviceId", 4).put("farFieldVoiceFalg", 0).put("modelId", "m901").put("deviceMac", MAC)).toString());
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

        root = Files.createTempDirectory("firmware").toFile();
        files = new FileServer(root);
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
        files.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private SnmaHeadset connect(int battery) throws InterruptedException {
        SnmaHeadset headset = new SnmaHeadset("SEWD-901", battery, 1, 2, 0, 0);
        BluetoothDeviceManagerTest.headset = headset;
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        manager.init(app);
        manager.connectLastSupportedDevice();
        await(() -> manager.getCurrentDevice() != null && manager.getCurrentDevice().getBattery() == battery);
        return headset;
    }

    @Test
    public void newFirmwareIsDownloadedSentAndInstalled() throws Exception {
        byte[] firmware = new byte[2000];
        new Random(7).nextBytes(firmware);
        Files.write(new File(root, "fw-1.3.0.0.bin").toPath(), firmware);
        String url = "http://127.0.0.1:" + files.start() + "/fw-1.3.0.0.bin";
        SnmaHeadset headset = connect(80);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File target = new File(app.getCacheDir(), "ota/fw.bin");

        Dialog offer = BluetoothUtils.showDeviceDialog(activity, BluetoothDeviceManager.getInstance().getCurrentDevice(),
                "1.3.0.0", "fixes", 0.01f, "2026-12-01", url, target.getPath());
        offer.findViewById(R.id.btn_ota_upgrade_ok).performClick();
        // on mobile data (Robolectric's default network) the package size is shown first
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ota_upgrade_size_notify_msg, 0.01f),
                ((TextView) notice.findViewById(com.mivaro.aiheadset.R.id.tv_common_info)).getText().toString());
        notice.findViewById(com.mivaro.aiheadset.R.id.btn_common_ok).performClick();
        // downloaded, sent over SNMA (segment and whole CRC checked by the headset), installed
        await(() -> ShadowDialog.getLatestDialog() instanceof OtaUpgradeSuccessDialog);
        assertEquals("1.3.0.0", headset.getFirmware());
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ota_upgrade_tips);
        assertEquals(activity.getString(R.string.ota_upgrade_current_version, "1.3.0.0"), tips.getText().toString());
        assertFalse(target.exists());
    }

    @Test
    public void lowBatteryStopsTheUpgrade() throws Exception {
        SnmaHeadset headset = connect(30);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog offer = BluetoothUtils.showDeviceDialog(activity, BluetoothDeviceManager.getInstance().getCurrentDevice(),
                "1.3.0.0", "fixes", 0.01f, "2026-12-01", "http://127.0.0.1:9/none.bin", new File(app.getCacheDir(), "fw.bin").getPath());
        offer.findViewById(R.id.btn_ota_upgrade_ok).performClick();
        assertEquals(activity.getString(R.string.update_check_but_power_low), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == offer);
        assertEquals("1.2.0.0", headset.getFirmware());
    }
}
