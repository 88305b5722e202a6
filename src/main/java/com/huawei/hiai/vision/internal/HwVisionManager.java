package com.huawei.hiai.vision.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.visionkit.IHwVisionService;

/**
 * Binds the device's HiAI vision engine (a service of the HiAI package) and holds its interface
 * while it is connected.
 */
public class HwVisionManager {
    private static final String TAG = "HwVisionManager";
    private static final String ENGINE_PACKAGE = "com.huawei.hiai";
    private static final String ENGINE_ACTION = "com.huawei.hiai.vision.VisionService";

    /**
     * One manager per process, so every vision client shares a single binding.
     */
    private static final HwVisionManager INSTANCE = new HwVisionManager();

    private Context context;
    private ConnectionCallback callback;
    /**
     * Volatile: the connection callbacks write it, and getHwVisionService and getVersionInfo read
     * it without the lock.
     */
    private volatile IHwVisionService service;
    private boolean bound;

    /**
     * Android calls these on the main thread. The callback is told only after the service field
     * has changed.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IHwVisionService.Stub.asInterface(binder);
            if (callback != null) {
                callback.onServiceConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            if (callback != null) {
                callback.onServiceDisconnect();
            }
        }
    };

    public static HwVisionManager getInstance() {
        return INSTANCE;
    }

    /** Binds the engine; the callback hears when it connects. Without the engine nothing binds. */
    public synchronized void init(Context context, ConnectionCallback callback) {
        // Only the application context is kept, so the binding never holds on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
        // A repeated init only replaces the context and callback. The existing binding stays, and
        // the new callback hears only later connects and disconnects.
        if (bound) {
            return;
        }
        Intent intent = new Intent(ENGINE_ACTION).setPackage(ENGINE_PACKAGE);
        try {
            // bound stays false when bindService refuses or throws, so a later init tries again.
            bound = this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "bind vision service: " + e.getMessage());
        }
    }

    public synchronized void destroy() {
        if (bound && context != null) {
            context.unbindService(connection);
        }
        // Cleared even when nothing was bound, so the next init binds afresh. The disconnect
        // callback is not called here.
        bound = false;
        service = null;
    }

    public IHwVisionService getHwVisionService() {
        return service;
    }

    /** The engine's version, or null while it is not connected. */
    public String getVersionInfo() {
        // The field is read once into a local, so a disconnect between the check and the call
        // cannot null it under us.
        IHwVisionService current = service;
        if (current == null) {
            return null;
        }
        try {
            return current.getVersionInfo();
        } catch (RemoteException e) {
            Log.e(TAG, "getVersionInfo: " + e.getMessage());
            return null;
        }
    }
}
