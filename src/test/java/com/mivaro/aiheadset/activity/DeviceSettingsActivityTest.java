package com.mivaro.aiheadset.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.LoginLeftovers;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.Touch;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.fragment.SmartFragmentTest;
import com.mivaro.aiheadset.stub.UpdateServer;
import com.mivaro.aiheadset.tips.FirmwareUpdateManager;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.widget.NormalDeviceInfoView;
import com.mivaro.aiheadset.widget.TWSDeviceInfoView;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothDeviceManagerTest;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.stub.SnmaHeadset;
import com.mivaro.bluetooth.ui.dialog.FirmwareUpgradeDialog;
import com.mivaro.bluetooth.ui.dialog.OtaUpgradeSuccessDialog;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.impl.QQMusicPlayingController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The Smart tab's headset card opens the headset settings screen (DEVICE_SETTINGS), with
 * the SEWD-901 stand-in connected and bound on the cloud stand-in: rename, far-field wake-up,
 * firmware offer and upgrade, unbinding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothDeviceManagerTest.ShadowHeadsetDevice.class, DeviceSettingsActivityTest.ShadowClosingSocket.class})
public class DeviceSettingsActivityTest {

    /**
     * A Bluetooth socket as on a device: a read past the link's end throws, and closing the socket
     * ends the link at both sides.
     */
    @Implements(BluetoothSocket.class)
    public static class ShadowClosingSocket extends ShadowBluetoothSocket {
        @Implementation
        protected InputStream getInputStream() {
            return new FilterInputStream(super.getInputStream()) {
                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n = super.read(b, off, len);
                    if (n < 0) {
                        throw new IOException("bt socket closed, read return: " + n);
                    }
                    return n;
                }
            };
        }

        @Implementation
        protected void close() throws IOException {
            super.close();
            super.getInputStream().close();
            getOutputStream().close();
            // the next link is a new socket
            ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        }
    }

    private static final String MAC = "00:11:22:33:44:30";
    private static final String TWS_MAC = "00:11:22:33:44:50";
    private Application app;
    private CloudServer cloud;
    private UpdateServer update;
    private SnmaHeadset headset;
    private BoundServices services;
    private ActivityController<MainActivity> screen;

    private JSONArray models() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/cloud/device_models.json")) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Binds the headset on the backend, as the add flow does. */
    private void bind(String mac, String name, String modelId, String productId) throws Exception {
        HttpURLConnection bind = (HttpURLConnection) new URL(cloud.base() + "/api/device/bindDevice").openConnection();
        bind.setDoOutput(true);
        bind.getOutputStream().write(("postjson=" + URLEncoder.encode(new JSONObject().put("deviceMac", mac)
                .put("deviceName", name).put("modelId", modelId).put("productId", productId).toString(), "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, bind.getResponseCode());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LoginLeftovers.clear();
        cloud = new CloudServer(ApiUrls.appKey, app.getPackageName(), "");
        cloud.setModels(models());
        // the Smart tab's page data
        cloud.setPage("index", SmartFragmentTest.smartPage());
        // the user's SEWD-901, bound on the backend (record id 1)
        bind(MAC, "SEWD-901", "m901", "p9011");
        // its newer firmware on the update server
        update = new UpdateServer();
        byte[] firmware = new byte[12000];
        new Random(30).nextBytes(firmware);
        update.publishRom("SEWD-901", "1.3.0.0", "新增通透模式", firmware);
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example",
                url.contains("/api/romUpdate") ? update.base() : cloud.base()));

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
        headset = new SnmaHeadset("SEWD-901", 80, 1, 2, 0, 0);
        BluetoothDeviceManagerTest.headset = headset;
        HeadsetPrefs.setLastConnectedDevice(app, MAC);
        // the main screen's first-use guide was seen on an earlier start
        HeadsetPrefs.setFirstUse(app, false);

        // as in SmartFragmentTest: the recognition service's start-up, Glide's view tag, the player service
        PageTemplateManager.getInstance().setContext(app);
        Meteor.get();
        services = new BoundServices("com.mivaro.aiheadset.action.PLAYER_SERVICE");
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.destroy();
        }
        services.destroy();
        // the logout undoes the login's start-up
        app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.LOGOUT").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        MediaCollectionManager.getInstance().setDbSyncing(false);
        SuningAuthManager.getInstance().getUserService().setLoginState(false);
        BluetoothDeviceManagerTest.headset = null;
        SuningCaller.getInstance().setHttpUrlModifier(null);
        cloud.stop();
        update.stop();
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field lastClick = DoubleClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View find(View view, Class<?> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the card's control that its state shows (connect, cancel or disconnect), as the card lays out. */
    private static String control(View card) {
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_device_connect, R.id.tv_device_connect_cancel, R.id.tv_device_connect_disconnect}) {
            TextView control = card.findViewById(id);
            if (control.isShown()) {
                shown.append(control.getText());
            }
        }
        return shown.toString();
    }

    /** The card shows its state's control: 断开 while connected, 连接 once disconnected, 取消连接 while connecting. */
    @Test
    public void theCardShowsTheControlOfItsState() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.LOGIN_SUCCESS").setPackage(app.getPackageName()));
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        await(() -> manager.getCurrentDevice() != null && manager.getCurrentDevice().getBattery() == 80);
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_SMART")
                .setPackage(app.getPackageName())).setup();
        MainActivity main = screen.get();
        await(() -> find(main.getWindow().getDecorView(), NormalDeviceInfoView.class) != null);
        View card = find(main.getWindow().getDecorView(), NormalDeviceInfoView.class);
        await(() -> "断开".equals(control(card)));

        // the headset drops the link: the card offers to connect it
        headset.dropLink();
        await(() -> manager.getStatus() == BluetoothStatus.DISCONNECTED && "连接".equals(control(card)));

        // connecting: cancel is offered until the headset answers, then disconnect
        card.findViewById(R.id.tv_device_connect).performClick();
        assertEquals("取消连接", control(card));
        await(() -> manager.getStatus() == BluetoothStatus.CONNECTED && "断开".equals(control(card)));

        // disconnecting closes the link
        card.findViewById(R.id.tv_device_connect_disconnect).performClick();
        assertEquals("连接", control(card));
        await(() -> manager.getStatus() == BluetoothStatus.DISCONNECTED);
    }

    /** Logged out, the tab shows no card; logged in again (back from the login screen), the headset's card shows again. */
    @Test
    public void theCardGoesOnLogoutAndComesBackOnLogin() throws Exception {
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.LOGIN_SUCCESS").setPackage(app.getPackageName()));
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_SMART")
                .setPackage(app.getPackageName())).setup();
        MainActivity main = screen.get();
        // the login's catalogue and bindings requests have answered before a logout releases their managers
        BooleanSupplier answered = () -> ReflectionHelpers.getField(SupportedDeviceManager.getInstance(), "pendingRequest") == null
                && ReflectionHelpers.getField(CloudBoundedDeviceManager.getInstance(), "pendingRequest") == null;
        await(() -> find(main.getWindow().getDecorView(), NormalDeviceInfoView.class) != null && answered.getAsBoolean());

        SuningAuthManager.getInstance().getUserService().setLoginState(false);
        app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.LOGOUT").setPackage(app.getPackageName()));
        await(() -> main.findViewById(R.id.tv_main_add_device).getVisibility() == View.VISIBLE);
        assertNull(find(main.getWindow().getDecorView(), NormalDeviceInfoView.class));

        screen.pause();
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.LOGIN_SUCCESS").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        screen.resume();
        await(() -> find(main.getWindow().getDecorView(), NormalDeviceInfoView.class) != null
                && main.findViewById(R.id.tv_main_add_device).getVisibility() == View.GONE && answered.getAsBoolean());
    }

    /** With a TWS headset bound, its card and the tab's controls take a touch; the card's opens the headset settings. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTwsCardTakesTouches() throws Exception {
        cloud.setModels(models().put(new JSONObject().put("modelId", "mt1").put("modelName", "TWS 1").put("resourceId", "")
                .put("typeId", "t1").put("typeName", "Headsets").put("modelSort", 3).put("frThirdModelId", "SA-T1W")
                .put("linkType", 7).put("productList", new JSONArray())));
        bind(TWS_MAC, "SA-T1W", "mt1", "pt11");
        HeadsetPrefs.setLastConnectedDevice(app, TWS_MAC);
        // the SEWD-901 is not around: no profile has it connected
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.LOGIN_SUCCESS").setPackage(app.getPackageName()));
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_SMART")
                .setPackage(app.getPackageName())).setup();
        MainActivity main = screen.get();
        await(() -> find(main.getWindow().getDecorView(), TWSDeviceInfoView.class) != null);
        SmartFragmentTest.awaitPage(main);
        View card = find(main.getWindow().getDecorView(), TWSDeviceInfoView.class);
        assertEquals("连接", ((TextView) card.findViewById(R.id.tv_device_connect)).getText().toString());
        SmartFragmentTest.checkTheWholeTab(main);

        Touch.tap(card);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceSettingsActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    /** With the headset bound and connected, the card and the tab's controls take a touch. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCardOpensTheHeadsetSettings() throws Exception {
        // logged in: the login watcher fetches the catalogue and the bindings, connects the headset
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.LOGIN_SUCCESS").setPackage(app.getPackageName()));
        BluetoothDeviceManager manager = BluetoothDeviceManager.getInstance();
        await(() -> manager.getCurrentDevice() != null && manager.getCurrentDevice().getBattery() == 80
                && FirmwareUpdateManager.getInstance().shouldNotifyNewFirmware(MAC));

        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_SMART")
                .setPackage(app.getPackageName())).setup();
        MainActivity main = screen.get();
        await(() -> find(main.getWindow().getDecorView(), NormalDeviceInfoView.class) != null);
        SmartFragmentTest.awaitPage(main);
        View card = find(main.getWindow().getDecorView(), NormalDeviceInfoView.class);
        await(() -> "断开".equals(control(card)));
        SmartFragmentTest.checkTheWholeTab(main);
        Touch.tap(card);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceSettingsActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        screen.pause();
        DeviceSettingsActivity settings = Robolectric.buildActivity(DeviceSettingsActivity.class, open).setup().get();

        // rename: kept by the cloud, shown
        TextView name = settings.findViewById(R.id.tv_device_settings_name);
        assertEquals("SEWD-901", name.getText().toString());
        name.performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("我的耳机");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "我的耳机".equals(name.getText().toString()));
        assertEquals("我的耳机", cloud.boundRecord(1).optString("deviceAlias"));

        // far-field wake-up: the cloud's flag and the headset's switch
        assertFalse(headset.isFarFieldWakeup());
        settings.findViewById(R.id.sw_device_settings_farfield).performClick();
        await(() -> headset.isFarFieldWakeup() && cloud.boundRecord(1).optInt("farFieldVoiceFalg") == 1);

        // firmware: the offer of 1.3.0.0, the mobile-data notice, the upgrade; the card's dot is cleared
        settings.findViewById(R.id.tv_device_settings_firmware).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof FirmwareUpgradeDialog);
        assertFalse(FirmwareUpdateManager.getInstance().shouldNotifyNewFirmware(MAC));
        assertEquals("新版本：1.3.0.0 \n大小：0.01M\n新增通透模式",
                ((TextView) offer.findViewById(com.mivaro.bluetooth.R.id.tv_ota_upgrade_info)).getText().toString());
        offer.findViewById(com.mivaro.bluetooth.R.id.btn_ota_upgrade_ok).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("当前为移动网络，升级包大小为0.01M，是否继续？",
                ((TextView) notice.findViewById(R.id.tv_common_info)).getText().toString());
        notice.findViewById(R.id.btn_common_ok).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof OtaUpgradeSuccessDialog);
        assertEquals("1.3.0.0", headset.getFirmware());
        ShadowDialog.getLatestDialog().dismiss();

        // unbinding: gone from the cloud, the screen closes, the tab (refreshed on resume) offers to add a device
        settings.findViewById(R.id.tv_device_settings_unbind).performClick();
        await(settings::isFinishing);
        assertEquals(0, cloud.boundCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_my_device).getVisibility());
        screen.resume();
        await(() -> main.findViewById(R.id.tv_main_add_device).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.iv_main_my_device).getVisibility() == View.GONE);
        assertEquals("添加设备", ((TextView) main.findViewById(R.id.tv_main_add_device)).getText().toString());
        assertNull(find(main.getWindow().getDecorView(), NormalDeviceInfoView.class));
        // the tab's refresh ends before the test does: a refresh left running is joined by later callers
        boolean[] refreshed = new boolean[1];
        CloudBoundedDeviceManager.getInstance().refreshBoundDevices(new CloudBoundedDeviceManager.OperationCallback() {
            @Override
            public void onSuccess() {
                refreshed[0] = true;
            }

            @Override
            public void onFailure() {
                refreshed[0] = true;
            }
        });
        await(() -> refreshed[0]);
    }
}
