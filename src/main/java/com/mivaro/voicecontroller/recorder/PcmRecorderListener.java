/*
 * Receives recorder events: start, stop and error are marked for the UI thread, while PCM chunks
 * arrive on a worker thread, with size giving the valid bytes.
 */
package com.mivaro.voicecontroller.recorder;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

public interface PcmRecorderListener {
    @UiThread
    void onPcmRecorderStarted();

    @UiThread
    void onPcmRecorderStopped();

    @UiThread
    void onPcmRecorderError(int errorCode, String desc);

    @WorkerThread
    void onReceiveData(@NonNull byte[] data, int size);
}
