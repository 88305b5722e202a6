package com.mivaro.bluetooth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.View;

import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/** With Bluetooth off the prompt is shown; once it is on, the model list opens. */
@RunWith(RobolectricTestRunner.class)
public class EnableBluetoothActivityTest {

    private static final String ACTION = "com.mivaro.aiheadset.action.ENABLE_BLUETOOTH";

    @Before
    public void setUp() {
        // the phone's A2DP and HFP services, and the manager as login starts it (LoginWatcherReceiver)
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        BluetoothDeviceManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        BluetoothDeviceManager.getInstance().release();
    }

    @Test
    public void promptAsksTheSystemThenOpensTheModelList() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<EnableBluetoothActivity> controller =
                Robolectric.buildActivity(EnableBluetoothActivity.class, new Intent(ACTION)).setup();
        EnableBluetoothActivity activity = controller.get();
        assertFalse(activity.isFinishing());

        activity.enableBluetooth((View) null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());

        // the system turns the adapter on: loading while it turns on, then the model list
        View loading = activity.findViewById(R.id.layout_enable_bluetooth_loading);
        stateChanged(BluetoothAdapter.STATE_TURNING_ON);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        stateChanged(BluetoothAdapter.STATE_ON);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("com.mivaro.aiheadset.action.SELECT_DEVICE_MODEL", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void bluetoothAlreadyOnGoesStraightToTheModelList() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity activity = Robolectric.buildActivity(EnableBluetoothActivity.class, new Intent(ACTION)).create().get();
        assertEquals("com.mivaro.aiheadset.action.SELECT_DEVICE_MODEL", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    private static void stateChanged(int state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
