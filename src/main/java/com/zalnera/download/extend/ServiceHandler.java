/*
 * Dispatches the integer codes that the service and its download threads post, turning each into a
 * call on the owning DownloadManagerService or on a task's listener. Codes 100, 101, 104 and 105
 * carry the task id in arg1. Codes 102, 103, 107 and 108 carry a ProgressMessage in obj. Code 106
 * carries a payload in obj with the id in arg1, and 109 carries the boxed id itself in obj.
 */
package com.zalnera.download.extend;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalnera.download.provider.DownloadInfo;

final class ServiceHandler extends Handler {
    final DownloadManagerService service;

    ServiceHandler(DownloadManagerService service) {
        this.service = service;
    }

    public final void handleMessage(Message message) {
        DownloadManagerService.ProgressMessage pm;
        switch (message.what) {
        case 100:
            this.service.notifyTaskStopped(message.arg1);
            break;
        case 101:
            // Failures dispatched here always reach onTaskFailed with fail code 0.
            this.service.onTaskFailed(message.arg1,0);
            break;
        case 102:
            if (message.obj != null) {
                pm = (DownloadManagerService.ProgressMessage) message.obj;
                this.service.pauseTask(pm.taskId, pm.speed, pm.currentBytes, pm.totalBytes, pm.finished);
            }
            break;
        case 103:
            if (message.obj != null) {
                pm = (DownloadManagerService.ProgressMessage) message.obj;
                int taskId = pm.taskId;
                float speed = pm.speed;
                // Converted to float, so percent is a float division: 512 of 2048 bytes gives
                // 0.25, and a zero total gives NaN or infinity.
                float currentBytes = pm.currentBytes;
                float totalBytes = pm.totalBytes;
                if(this.service.listeners == null){
                    return;
                }
                DownloadListener listener = this.service.listeners.get(taskId);
                if (listener != null) {
                    listener.onProgress(taskId, speed, currentBytes/totalBytes);
                }
                // Only a positive speed refreshes output: a registered Task runs if there is one,
                // otherwise the notifier redraws the download's notification.
                if (speed <= 0) {
                }else{
                    Task task = this.service.tasks.get(taskId);
                    if (task != null) {
                        task.execute();
                    } else {
                        DownloadInfo info = this.service.downloadInfos.get(taskId);
                        if (info != null) {
                            if(this.service.dbHelper !=null){
                                this.service.dbHelper.showNotification(info);
                            }
                        }
                    }
                }
            }
            break;
        case 104:
            this.service.notifyTaskPrepared(message.arg1);
            break;
        case 105:
            this.service.removeTask(message.arg1);
            break;
        case 106: {
                DownloadListener listener = this.service.listeners.get(message.arg1);
                if (listener != null) {
                    listener.onMessage(message.obj);
                }
        }
            break;
        case 107:
            if (message.obj != null) {
                pm = (DownloadManagerService.ProgressMessage) message.obj;
                // finished is forced to false, so pauseTask may wake a pending task.
                this.service.pauseTask(pm.taskId, pm.speed, pm.currentBytes, pm.totalBytes, false);
            }
            // Code 107 pauses like 108 but also shows a long toast.
            Toast.makeText(this.service.context, "空间不足", Toast.LENGTH_LONG).show();
            break;
        case 108:
            if (message.obj != null) {
                pm = (DownloadManagerService.ProgressMessage) message.obj;
                this.service.pauseTask(pm.taskId, pm.speed, pm.currentBytes, pm.totalBytes, false);
            }
            break;
        case 109: {
            if (message.obj != null) {
                int taskId = (Integer) message.obj;
                if(this.service.listeners == null){
                    return;
                }
                DownloadListener listener = this.service.listeners.get(taskId);
                if (listener != null) {
                    listener.onTaskPaused(taskId);
                }
            }
        }
            break;
        }
    }
}
