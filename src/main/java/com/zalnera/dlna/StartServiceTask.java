/*
 * Delayed task that DLNASdkUIReceiver posts after a Wi-Fi connection. When run, it starts the SDK
 * service using the stored Context.
 */
package com.zalnera.dlna;

import android.content.Context;

final class StartServiceTask implements Runnable {
    final DLNASdkUIReceiver receiver;

    final Context context;

    StartServiceTask(DLNASdkUIReceiver broadcastReceiver, Context context) {
        receiver = broadcastReceiver;
        this.context = context;
    }

    @Override
    public final void run() {
        DLNASdkUIReceiver.startSdkService(context);
    }
}
