package com.mivaro.dl.ebuy.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the plugins' services. Plugins are built into this app, so the service runs in this
 * process and {@link #that} is the service itself.
 */
public class SuningDLBaseService extends Service {

    public Service that = this;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
