/*
 * Callbacks a download task's listener receives, keyed by integer task id, plus a nested hook for
 * a confirm dialog.
 */
package com.zalnera.download.extend;

import android.content.Context;
import android.content.DialogInterface;

//扩展
public interface DownloadListener {
    interface ConfirmDialogShower{
        public void showConfirmDialog(Context context,DialogInterface.OnClickListener onOk,DialogInterface.OnClickListener onCancel, boolean pauseAllVideos);
    }
    void onTaskStarted(int taskId);
    void onTaskStopped(int taskId);
    void onTaskPaused(int taskId);
    /**
     * The service passes the speed as progress and currentBytes/totalBytes as percent.
     */
    void onProgress(int taskId, float progress,float percent);
    void onFailure(int taskId,int failCode);
    void onTaskRemoved(int taskId);
    void onMessage(Object message);
}
