package com.mivaro.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.provider.Settings;
import android.widget.TextView;

import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.cloud.device.SupportedDeviceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The connection dialogs of the device card. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothUtilsTest {

    @After
    public void tearDown() {
        SupportedDeviceManager.getInstance().release();
        ReflectionHelpers.setStaticField(BluetoothUtils.class, "enabled", true);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(com.mivaro.aiheadset.R.id.tv_common_info)).getText().toString();
    }

    @Test
    public void unavailableProfileIsNamedAndTheButtonOpensBluetoothSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = BluetoothUtils.showConnectionUnavailableDialog(activity, "SEWD-901", true, false);
        assertEquals("SEWD-901的通话音频未开启，请在系统蓝牙设置中开启", message(dialog));
        dialog.findViewById(com.mivaro.aiheadset.R.id.btn_common_ok).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        assertEquals("耳机的媒体音频和通话音频未开启，请在系统蓝牙设置中开启",
                message(BluetoothUtils.showConnectionUnavailableDialog(activity, "", false, false)));
        assertNull(BluetoothUtils.showConnectionUnavailableDialog(activity, "SEWD-901", true, true));

        assertEquals(activity.getString(R.string.connect_failed_tips_tws),
                message(BluetoothUtils.showConnectFailedDialog(activity, "SA-T1W", null)));
    }

    @Test
    public void newDeviceOfAKnownModelIsOfferedUntilDeclined() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (InputStream in = getClass().getResourceAsStream("/cloud/device_models.json")) {
            JSONArray models = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            HeadsetPrefs.setSupportedDevices(activity, new JSONObject().put("success", true).put("data", models).toString());
        }
        SupportedDeviceManager.getInstance().init(activity);
        BluetoothDevice bud = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88");
        shadowOf(bud).setName("SEWD-901");
        List<String> clicks = new ArrayList<>();

        Dialog dialog = BluetoothUtils.showNewDeviceDialog(activity, bud, (d, which) -> clicks.add("add"));
        assertEquals("发现新的Headset 901，是否添加？", message(dialog));
        dialog.findViewById(com.mivaro.aiheadset.R.id.btn_common_ok).performClick();
        assertEquals(List.of("add"), clicks);

        BluetoothUtils.showNewDeviceDialog(activity, bud, null).findViewById(com.mivaro.aiheadset.R.id.btn_common_cancel).performClick();
        assertFalse(BluetoothUtils.isEnabled());

        shadowOf(bud).setName("Other buds");
        assertNull(BluetoothUtils.showNewDeviceDialog(activity, bud, null));
        assertTrue(BluetoothUtils.isTwsDevice("SA-T1W"));
    }
}
