/*
 * Sends a DownloadInfo as an in-process LocalBroadcastManager broadcast whose action is the info's
 * own action string, with the info as a parcelable extra under DownloadManager.downloadDataKey; a
 * null info sends nothing.
 */
package com.mivaro.mobile.download.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mivaro.mobile.download.DownloadManager;
import com.mivaro.mobile.download.core.DownloadInfo;

public class DownloadBroadcaster {

    /**
     * 发送下载广播
     */
    public static void sendDownloadBroadcast(Context context, DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            Intent intent = new Intent();
            intent.setAction(downloadInfo.getAction());
            intent.putExtra(DownloadManager.downloadDataKey, downloadInfo);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
