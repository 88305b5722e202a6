package com.mivaro.aiheadset;

import com.android.volley.RequestQueue;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.tips.FirmwareUpdateManager;
import com.mivaro.aiheadset.utils.GlobalDataStore;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.cloud.collection.CloudMediaCollectionManager;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.cloud.templete.section.UserMusicTagManager;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import org.robolectric.util.ReflectionHelpers;

/**
 * What an earlier test's login leaves in the process-wide managers: they stay started on that
 * test's Application with the login's start-up flag set (so the next login does not start them
 * again), and a catalogue or bindings request whose reply never came back in that test stays
 * "running" (later updates join it and wait for nothing). A request still on its way (the login's
 * profile request to a host that is not there) would be answered in a later test.
 */
public final class LoginLeftovers {

    private LoginLeftovers() {
    }

    /** Releases the managers as the logout does (without its broadcast) and drops the stale requests. */
    public static void clear() {
        // Releases the managers first, so the flag and request fields below are reset after
        // anything release itself does.
        BluetoothDeviceManager.getInstance().release();
        SupportedDeviceManager.getInstance().release();
        CloudBoundedDeviceManager.getInstance().release();
        FirmwareUpdateManager.getInstance().release();
        UserMusicTagManager.getInstance().release();
        CloudMediaCollectionManager.getInstance().release();
        MediaCollectionManager.getInstance().release();
        // Clearing the flag lets the next login start the managers again on its own Application.
        GlobalDataStore.getInstance().put("isGlobalNeedLoginInitSuccess", false);
        // Dropping the pending request lets the next catalogue or bindings update send its own
        // instead of joining one that never answers.
        ReflectionHelpers.setField(SupportedDeviceManager.getInstance(), "pendingRequest", null);
        ReflectionHelpers.setField(CloudBoundedDeviceManager.getInstance(), "pendingRequest", null);
        RequestQueue queue = ReflectionHelpers.getField(SuningCaller.getInstance(), "requestQueue");
        // The queue is null if no request was ever made. The filter matches every request, so none
        // of an earlier login's answers arrive in a later test.
        if (queue != null) {
            queue.cancelAll(request -> true);
        }
    }
}
