/*
 * Connection callback for DownloadServiceHelper. On connect it casts the binder to
 * DownloadServiceApi, which the service's DownloadBinder implements. On disconnect it clears the
 * reference, so helper calls become no-ops.
 */
package com.zalnera.download.extend;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalnera.videoplayer.utils.LogUtil;

final class HelperServiceConnection implements ServiceConnection {
    final DownloadServiceHelper helper;

    HelperServiceConnection(DownloadServiceHelper helper) {
        this.helper = helper;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder) {
        LogUtil.debug("onServiceConnected IDownloadInterface ");
        this.helper.service = (DownloadServiceApi) binder;
    }

    public final void onServiceDisconnected(ComponentName name) {
        this.helper.service = null;
    }
}
