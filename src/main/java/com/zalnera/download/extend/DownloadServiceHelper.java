/*
 * A process-wide singleton that binds to DownloadManagerService through the application context
 * and forwards the pause-all and resume-all calls. HelperServiceConnection sets service on connect
 * and clears it on disconnect. Calls made before connecting are dropped.
 */
package com.zalnera.download.extend;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.zalnera.videoplayer.utils.LogUtil;

public class DownloadServiceHelper {
    private static DownloadServiceHelper instance;
    DownloadServiceApi service;
    private static boolean connected;

    /**
     * Field initialisers run before this body, so connection is set when bindService uses it. A
     * null context leaves the cached singleton unbound for good.
     */
    private DownloadServiceHelper(Context context) {
        if (context == null) {
            LogUtil.debug("init download error ");
        } else {
            context.getApplicationContext().bindService(new Intent(context, DownloadManagerService.class),
                    connection, Context.BIND_AUTO_CREATE);
        }
    }
    private ServiceConnection connection = new HelperServiceConnection(this);
    public static synchronized DownloadServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadServiceHelper(context);
        }
        return instance;
    }

    public void resumeAll(boolean ignorePaused) {
        if (service != null) {
            service.resumeAll(ignorePaused);
        }
    }

    public void pauseAll(boolean pauseAllVideo,OnAllPausedListener listener) {
        if (service != null) {
            service.pauseAll(pauseAllVideo,listener);
        }
    }
}
