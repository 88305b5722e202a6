package com.mivaro.aiheadset.receiver;

import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.tips.FirmwareUpdateManager;
import com.mivaro.aiheadset.utils.GlobalDataStore;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.cloud.collection.CloudMediaCollectionManager;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.cloud.templete.section.UserMusicTagManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * What a login made by an earlier test of this JVM (LOGIN_SUCCESS reaching LoginWatcherReceiver) leaves
 * when no LOGOUT follows it; a fresh process has none of it:
 * - the receiver's "managers started" flag, while other tests' tearDowns may have released those
 *   managers already (a LOGOUT then clears the bound-device cache with no context), and a LOGIN_SUCCESS
 *   starts nothing for this test's Application;
 * - the device list requests that login sent: their answers went to an earlier test's main looper,
 *   which was reset, so the requests stay "running" and every later update joins them for ever.
 */
public final class LoginLeftovers {

    private LoginLeftovers() {
    }

    public static void clear() {
        String flag = ReflectionHelpers.getStaticField(LoginWatcherReceiver.class, "loginInitFlagKey");
        if (GlobalDataStore.getInstance().getBoolean(flag)) {
            // the release of the receiver's LOGOUT (each is a no-op when already released)
            BluetoothDeviceManager.getInstance().release();
            SupportedDeviceManager.getInstance().release();
            CloudBoundedDeviceManager.getInstance().release();
            FirmwareUpdateManager.getInstance().release();
            UserMusicTagManager.getInstance().release();
            CloudMediaCollectionManager.getInstance().release();
            MediaCollectionManager.getInstance().release();
            GlobalDataStore.getInstance().put(flag, false);
        }
        ReflectionHelpers.setField(SupportedDeviceManager.getInstance(), "pendingRequest", null);
        ReflectionHelpers.setField(CloudBoundedDeviceManager.getInstance(), "pendingRequest", null);
    }
}
