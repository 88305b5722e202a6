package com.mivaro.bluetooth.session;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.WorkerThread;

/**
 * The listener to listen to the {@link BluetoothSession} communication state change,
 * and the data received event.
 */
public interface BluetoothSessionListener {

    /**
     * Called upon the state of the link changed.
     */
    void onSessionStateChanged(BluetoothSession session, BluetoothSessionState oldState,
            BluetoothSessionState newState, BluetoothDevice device);

    /**
     * Called when data is received from the target device.
     */
    @WorkerThread void onDataReceived(BluetoothSession session, byte[] data, int length);

    /**
     * Called when data has been written to the target device.
     */
    @WorkerThread void onDataWritten(BluetoothSession session, byte[] data, int length);

    /**
     * Called with a range of data belonging to a {@link BluetoothSession} send request.
     */
    @WorkerThread void onDataReceivedRange(BluetoothSession session, byte[] data, int length,
            int offset);
}
