/*
 * A bound Android service that keeps every known DownloadInfo in an insertion-ordered table and
 * starts a DownloadThread for a task only when a slot of its type is free. It relays worker
 * results to each task's listener. On creation it reloads stored downloads and tries to restart
 * those whose stored lastControl is 1. Workers and the service post integer codes to
 * ServiceHandler, which calls back into pauseTask, removeTask, onTaskFailed and the notify
 * methods. A slot taken by tryAcquireSlot is returned by releaseSlot when a task stops or is
 * removed, and pendingTasks lets a freed slot wake a waiting task of the same type.
 */
package com.zalnera.download.extend;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.zalnera.download.prefs.DownloadSettings;
import com.zalnera.download.prefs.PreferenceHelper;
import com.zalnera.download.provider.DownloadInfo;
import com.zalnera.download.provider.DownloadNotifier;
import com.zalnera.download.provider.DownloadReceiver;
import com.zalnera.download.provider.DownloadStorage;
import com.zalnera.download.provider.DownloadThread;
import com.zalnera.videoplayer.utils.LogUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class DownloadManagerService extends Service {

    private DownloadBinder binder;
    /**
     * Cap on concurrent video downloads; mp4 and virtual video share the activeVideos counter.
     */
    private int maxVideoTasks = 100;
    /**
     * Running counts per type, raised by tryAcquireSlot and lowered by releaseSlot, which never
     * takes them below zero.
     */
    private int activeSenders = 0;
    private int activeReceivers = 0;
    private int activeVideos = 0;
    private int activeDynamic = 0;
    /**
     * Per-type caps for sender, receiver and dynamic tasks: one of each may run at a time.
     */
    private static int maxSenders = 1;
    private static int maxReceivers = 1;
    private static int maxDynamic = 1;
    /**
     * Tasks found still pausing (control 6) when resumeAll ran without ignorePaused; pauseTask
     * starts the first one of a matching type once a slot frees. Rebuilt on each resumeAll.
     */
    ArrayList<DownloadInfo> pendingTasks = new ArrayList<DownloadInfo>();
    /**
     * Every known download by id; its key list keeps insertion order, so the pause-all and
     * resume-all passes walk tasks in that order.
     */
    SortedHashTable<Integer, DownloadInfo> downloadInfos;
    /**
     * Optional per-task work: when present, a positive-speed progress tick runs it instead of
     * showing the notifier's notification, and dropping it replaces cancelling that notification.
     */
    Hashtable<Integer, Task> tasks;
    Hashtable<Integer, DownloadListener> listeners;
    DownloadNotifier dbHelper;
    Context context;
    /**
     * Receives codes 100 to 109 posted by this service and by DownloadThread, and dispatches them
     * to the methods below.
     */
    Handler handler = new ServiceHandler(this);
    /**
     * Registered in onCreate for connectivity, shutdown and media-scan broadcasts; unregistered in
     * onDestroy.
     */
    private BroadcastReceiver receiver = new DownloadReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
        listeners = new Hashtable<Integer, DownloadListener>();
        context = this;
        downloadInfos = new SortedHashTable<Integer, DownloadInfo>();
        dbHelper = new DownloadNotifier(this);
        // Cancels all of the app's notifications before tasks are reloaded.
        if(dbHelper.notificationManager != null){
            dbHelper.notificationManager.cancelAll();
        }
        tasks = new Hashtable<Integer, Task>();
        // Each stored task enters the table as control 2 in memory, while lastControl keeps the
        // stored value that decides the restart. Restart also needs canStartDownload to agree; its
        // last flag is true only for virtual video.
        ArrayList<DownloadInfo> infos = DownloadStorage.queryDownloads(context);
        for (DownloadInfo downloadInfo : infos) {
            // Null entries and negative ids are skipped.
            if(downloadInfo!=null && downloadInfo.mId>=0){
                downloadInfos.put(downloadInfo.mId, downloadInfo);
                downloadInfo.updateControl(2);
                if(downloadInfo.lastControl == 1){
                    if (DownloadStorage.canStartDownload(context, false, true,null,null,"video/virtual".equals(downloadInfo.mMimeType))){
                        this.resumeTask(downloadInfo.mId);
                    }
                }
            }
        }
        // A failed registration is logged instead of aborting onCreate.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_SHUTDOWN);
            filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            registerReceiver(receiver, filter);
        } catch(IllegalArgumentException e){
            LogUtil.debug("download e.getMessage:"+e.getMessage());
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return startId;
    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    /**
     * When the last client unbinds, pauses every task with sync false, so all types are covered.
     * It then empties the tables. dbHelper is nulled, so later pause and remove paths skip
     * notification calls.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if(dbHelper !=null && dbHelper.notificationManager != null){
            dbHelper.notificationManager.cancelAll();
            dbHelper =null;
        }
        // Must run before the clears below, because pauseAllTaskLocal walks downloadInfos.
        pauseAllTaskLocal(false, null);
        if(tasks!=null){
            this.tasks.clear();
        }
        if(listeners!=null){
            this.listeners.clear();
        }
        if(downloadInfos!=null){
            this.downloadInfos.clear();
        }
        return super.onUnbind(intent);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    /**
     * Returned from onBind. The helper casts the IBinder to DownloadServiceApi, so these calls run
     * directly on this service object.
     */
    final class DownloadBinder extends Binder implements DownloadServiceApi {
        
        @Override
        public final void pauseAll(boolean sync,OnAllPausedListener listener){
             pauseAllTaskLocal(sync,listener);
        }
        @Override
        public final void resumeAll(boolean ignorePaused){
            // The same check onCreate uses, here with the virtual-video flag false; if it fails,
            // resumeAll does nothing.
            if (DownloadStorage.canStartDownload(context, false, false, null, null, false)){
                resumeAllTaskLocal(ignorePaused);
            } 
        }
    }
    
    /**
     * Walks every task in key order. Any task not running is marked 2, and one found pausing is
     * queued in pendingTasks unless ignorePaused. A task is then restarted if it was running when
     * last stored, or, with ignorePaused, if it is a video; a task found pausing is never
     * restarted here. Example: an mp4 at control 6 with ignorePaused false is queued, marked 2,
     * and waits for pauseTask to free a slot.
     */
    void resumeAllTaskLocal(boolean ignorePaused) {
        LogUtil.debug("download resumeAllTaskLocal "+ ignorePaused);
        if(downloadInfos!=null){
            ArrayList<Integer> keys = downloadInfos.getKeys();
            if(keys!=null){
                // The pending list is rebuilt from scratch on each call.
                if(pendingTasks!=null) pendingTasks.clear();
                int length = keys.size();
                DownloadInfo info;
                for(int i=0;i<length; i++){
                    info = downloadInfos.get(keys.get(i));
                    if (info != null) {
                        // Captured before updateControl(2) below overwrites mControl.
                        boolean pausing = info.mControl == 6;
                        LogUtil.debug("download resume all status "+info.channelVid+"   "+info.mId+"   "+info.mControl);
                        if (info.mControl != 1) {
                            if (!ignorePaused && info.mControl == 6) {
                                if(pendingTasks!=null){
                                    pendingTasks.add(info);
                                    LogUtil.debug("download has pending "+info.mTitle);
                                }
                            }
                            LogUtil.debug("download resume all paused "+info.mId);
                            info.updateControl(2);
                        }
                        // && binds tighter than ||: restart if (lastControl is 1, or ignorePaused
                        // and the type is video) and the task is neither running nor still pausing.
                        if ((info.lastControl == 1 || ignorePaused
                                && ("video/mp4".equals(info.mMimeType) || "video/virtual".equals(info.mMimeType)))
                                && info.mControl != 1 && !pausing) {
                            this.resumeTask(info.mId);
                        }
                    }
                }
            }
        }
    }
    /**
     * Pauses in two passes. The first pass collects running tasks, while idle ones are marked 2
     * and get a progress post; with sync their stored control also becomes 2. The second pass sets
     * each collected task to 6 and attaches the listener, which notifyAllPausedIfLast fires once
     * no task still holds it. If nothing was running, the listener is posted after 5 ms.
     */
    void pauseAllTaskLocal(boolean sync, OnAllPausedListener listener) {
        if(downloadInfos!=null){
            ArrayList<Integer> keys = downloadInfos.getKeys();
            if(keys!=null){
                int length = keys.size();
                DownloadInfo info;
                int pausedCount = 0;
                ArrayList<DownloadInfo> toPause = new ArrayList<DownloadInfo>();
                for(int i=0;i<length; i++){
                    info = downloadInfos.get(keys.get(i));
                    if (info == null) continue;
                    // a manual pause only touches video tasks
                    if (!sync || ("video/mp4".equals(info.mMimeType) || "video/virtual"
                            .equals(info.mMimeType))) {
                        // A task already pausing is left as it is, but its notification is still
                        // cancelled below.
                        if (info.mControl == 6){
                        }else if (info.mControl == 1) {
                            toPause.add(info);
                        }else {
                            LogUtil.debug("download pauseAllTasksLocal paused "+info.mId);
                            info.updateControl(2);
                            if (sync) {
                                info.lastControl = 2;
                                DownloadStorage.updateControl(context, info.mId,
                                        info.lastControl);
                            }
                            // Code 103 with current bytes 0, so the listener's percent becomes 0
                            // divided by total bytes.
                            handler.sendMessage(handler.obtainMessage(103,
                                    new ProgressMessage(info.mId, info.mSpeedBytes, 0,
                                            info.mTotalBytes, false)));
                        }
                        if (dbHelper != null) {
                            dbHelper.cancelNotification(info.mId);
                        }
                    }
                }
                // Each collected task becomes pausing (6), records whether this was a manual
                // (sync) pause for pauseTask, and shares the one listener; pausedCount counts
                // them.
                for (DownloadInfo info2 : toPause) {
                    if (info2 != null) {
                        info2.updateControl(6);
                        info2.pausedMnual = sync;
                        info2.mIAllPausedListener = listener;
                        LogUtil.debug("download pauseAllTasksLocal pausing "+info2.mId);
                        pausedCount++;
                    }
                }
                // No task holds the listener, so notifyAllPausedIfLast would never fire it; it is
                // posted to the handler instead of being called inline.
                if (pausedCount == 0 && listener != null) {
                    final OnAllPausedListener onAllPausedListener = listener;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            onAllPausedListener.onAllPaused();
                        }
                    }, 5);
                }
            }
        }
    }
    /**
     * Marks one task pausing (6), records whether the pause is manual, and posts a zero-speed
     * progress with its current bytes. A registered Task is dropped; otherwise the notification is
     * cancelled. With force it also posts code 102 at once, so pauseTask runs without waiting for
     * the worker; onTaskFailed relies on this.
     */
    void pauseTaskLocal(int taskId, boolean pausedMnual, boolean force) {
        if (downloadInfos != null && downloadInfos.get(taskId) != null) {
            DownloadInfo info = downloadInfos.get(taskId);
            // without force only a running task is paused
            if (!force && info.mControl != 1) {
                LogUtil.debug("download will not pause");
                return;
            }
            info.updateControl(6);
            info.pausedMnual = pausedMnual;
            handler.sendMessage(handler.obtainMessage(103,
                    new ProgressMessage(info.mId, 0, info.mCurrentBytes, info.mTotalBytes, false)));
            if (tasks != null && tasks.get(taskId) != null) {
                tasks.remove(taskId);
            } else if (dbHelper != null) {
                dbHelper.cancelNotification(info.mId);
            }
            if (force) {
                handler.sendMessage(handler.obtainMessage(102,
                        new ProgressMessage(taskId, 0, info.mCurrentBytes, info.mTotalBytes, false)));
            }
        }
    }
    /**
     * Payload of handler codes 102, 103, 107 and 108. The fifth constructor argument is stored as
     * finished, which makes pauseTask skip both manual-pause handling and the pending-task wakeup.
     */
    public static class ProgressMessage {
        public ProgressMessage(int taskId, float speed, long currentBytes, long totalBytes, boolean pausedByNet) {
            this.taskId = taskId;
            this.speed = speed;
            this.currentBytes = currentBytes;
            this.totalBytes = totalBytes;
            this.finished = pausedByNet;
        }

        public int taskId;
        public float speed;
        public long currentBytes;
        public long totalBytes;
        public boolean finished;
    }
    
    // returns 1 when a download slot was taken, 0 otherwise
    private int tryAcquireSlot(DownloadInfo info) {
        // Any other MIME type, null included, gets 0 and so is never started by resumeTask.
        // Example: with maxSenders 1, a second sender gets 0 while one is running.
        if ("video/mp4".equals(info.mMimeType) || "video/virtual".equals(info.mMimeType)){
            if(activeVideos < maxVideoTasks){
                activeVideos++;
                return 1;
            }
        }else if ("transfer/receiver".equals(info.mMimeType)){
            if(activeReceivers < maxReceivers){
                activeReceivers++;
                return 1;
            }            
        }else if("transfer/sender".equals(info.mMimeType)){
            if(activeSenders < maxSenders){
                activeSenders++;
                return 1;
            }            
        }else if("dynamic/download".equals(info.mMimeType)){
            if (activeDynamic < maxDynamic){
                activeDynamic++;
                return 1;
            }
        }
        return 0;
    }
    /**
     * Starts a worker for a known task that is not pausing, but only if tryAcquireSlot grants a
     * slot. The result 1 or 0 becomes lastControl in memory and in DownloadStorage. A task refused
     * a slot is therefore stored as 0, and onCreate will not restart it.
     */
    final void resumeTask(int taskId) {
        LogUtil.debug("download resumeTaskLocal");
        if (downloadInfos == null && this.downloadInfos.get(taskId)!=null) {
        }else{
            DownloadInfo info = downloadInfos.get(taskId);
            if(info==null){
                return;
            }
            // A pausing task still holds its slot until pauseTask releases it.
            if(info.mControl == 6 ){
                return;
            }
            int control = tryAcquireSlot(info);
            // Persisted before the thread starts, so a fast finish (control 3) is not overwritten.
            info.lastControl = control;
            DownloadStorage.updateControl(this.context,taskId,info.lastControl);
            if (control == 1) {
                info.updateControl(1);
                // The worker posts its codes back to this service through the handler.
                new DownloadThread(context, downloadInfos.get(taskId), handler).start();
                LogUtil.debug("download resumeTaskLocal run "+info.mId);
                if(this.context!=null){
                    DownloadStorage.getChannelType(context,taskId);
                }
            }
        }
    }
    /**
     * Runs from handler codes 102, 107 and 108 once a task stops. Marks it 2 and frees its slot.
     * A stored pause listener fires once no other task still holds it. Then, unless the pause was
     * manual, it starts the first matching pending task, counting mp4 and virtual as one type.
     */
    public void pauseTask(int taskId, float speed, float currentBytes, float totalBytes, boolean finished) {
        LogUtil.debug("download onPause " + activeVideos);
        if(listeners == null){
            return;
        }
        DownloadInfo info = this.downloadInfos.get(taskId);
        if (info!=null) {
            info.updateControl(2);
            LogUtil.debug("download onPause "+info.mTitle);
        }
        DownloadListener listener = this.listeners.get(taskId);
        if (listener != null) {
            listener.onTaskPaused(taskId);
        }
        if (info != null) {
            this.releaseSlot(info);
            notifyAllPausedIfLast(info);
            // A finished flag skips both the manual-pause bookkeeping and the pending wakeup; the
            // slot has already been freed above.
            if(finished){
            }else if (info.pausedMnual) {
                // After a manual pause the flag is cleared and lastControl 2 is stored, so
                // onCreate will not restart this task and no pending task is woken.
                info.pausedMnual = false;
                info.lastControl = 2;
                DownloadStorage.updateControl(context, info.mId, info.lastControl);
                checkKeys();
            }else if(this.pendingTasks != null) {
                // Example: a stopped mp4 frees a video slot, so a pending virtual video matches,
                // while a pending transfer/sender does not. Only the first match that passes
                // canStartDownload is started. Removing it and then breaking keeps the index loop
                // valid.
                boolean videos = false;
                int size = this.pendingTasks.size();
                for(int i=0;i<size; i++){
                    DownloadInfo p = this.pendingTasks.get(i);
                    videos = (("video/mp4".equals(p.mMimeType) || "video/virtual".equals(p.mMimeType)) && ("video/mp4".equals(info.mMimeType) || "video/virtual".equals(info.mMimeType))) ;
                    if (p == null || info.mMimeType == null || !(info.mMimeType.equals(p.mMimeType) || videos)){
                    }else if(DownloadStorage.canStartDownload(context, false, false, null, null, false)){
                        LogUtil.debug("download wake up pending "+p.mId);
                        resumeTask(p.mId);
                        pendingTasks.remove(i);
                        break;
                    }
                }
            }
        }
    }

    public void notifyTaskPrepared(int taskId){
        if(listeners == null){
            return;
        }
        DownloadListener listener = listeners.get(taskId);
        if (listener!=null) {
            listener.onTaskStarted(taskId);
        }
    }
    public void notifyTaskStopped(int taskId){
        if(listeners == null){
            return;
        }
        DownloadListener listener = listeners.get(taskId);
        if (listener!=null) {
            listener.onTaskStopped(taskId);
        }
    }
    /**
     * Reports failCode to the task's listener. APK, vas_ad and dynamic tasks also lose their Task
     * and listener, so the 102 posted by the forced pauseTaskLocal below, which later frees the
     * slot and marks the task 2, sends them no onTaskPaused.
     */
    public void onTaskFailed(final int taskId, final int failCode){
        LogUtil.debug("download onfail");
        if(listeners == null){
            return;
        }
        DownloadListener listener = listeners.get(taskId);
        if (listener!=null) {
            listener.onFailure(taskId,failCode);
            if (this.downloadInfos!=null && this.downloadInfos.get(taskId) != null) {
                DownloadInfo info = this.downloadInfos.get(taskId);
                if ("application/vnd.android.package-archive".equals(info.mMimeType) || "vas_ad".equals(info.mMimeType) || "dynamic/download".equals(info.mMimeType)) {
                    if (tasks != null && tasks.get(taskId)!=null){
                        this.tasks.remove(taskId);
                    }
                    listeners.remove(taskId);
                    
                }
            }
        }
        pauseTaskLocal(taskId, true, true);
    }
    /**
     * Frees the slot and drops the info. A stored all-paused listener is fired when no other task
     * still holds it, so a pauseAll caller is not left waiting. Finished mp4 downloads toast their
     * title when the preference is on.
     */
    public void removeTask(int taskId){
        if(listeners == null){
            return;
        }
        if(downloadInfos!=null){
            DownloadInfo info = this.downloadInfos.get(taskId);
            // releaseSlot returns at once for null info, so an unknown id changes no counter.
            releaseSlot(info);
            downloadInfos.remove(taskId);
            if (info!=null) {
                notifyAllPausedIfLast(info);
            }
            // The toast uses the service context and is gated by the
            // DOWNLOAD_FINISHED_RECEIVED_PREF preference.
            if (info!=null && "video/mp4".equals(info.mMimeType) && isDownloadFinished(this.context)) {
                Toast.makeText(this.context, info.mTitle,Toast.LENGTH_SHORT).show();
            }
        }
        // Same rule as pauseTaskLocal: a registered Task is dropped; otherwise the notification is
        // cancelled.
        if(tasks!=null && tasks.get(taskId)!=null){
            tasks.remove(taskId);
        }else if(dbHelper!=null){
            dbHelper.cancelNotification(taskId);
        }
        DownloadListener listener = listeners.get(taskId);
        if (listener != null) {
            listener.onTaskRemoved(taskId);
            listeners.remove(taskId);
        }
        checkKeys();
    }
    private void checkKeys() {
        if (downloadInfos == null) {
            return;
        }
        ArrayList<Integer> keys = downloadInfos.getKeys();
        if (keys == null) {
            return;
        }
        keys.size();
    }

    /**
     * Clears this task's reference first, then fires only if no other task in downloadInfos holds
     * the same listener instance. Example: pauseAll paused tasks 1 and 2 with listener L. When 1
     * stops, 2 still holds L and nothing fires; when 2 stops, L.onAllPaused runs once.
     */
    private void notifyAllPausedIfLast(DownloadInfo info) {
        OnAllPausedListener listener = info.mIAllPausedListener;
        if (listener == null) {
            return;
        }
        info.mIAllPausedListener = null;
        ArrayList<Integer> keys = downloadInfos.getKeys();
        if (keys != null) {
            for (Integer key : keys) {
                DownloadInfo other = downloadInfos.get(key);
                if (other != null && other.mIAllPausedListener == listener) {
                    return;
                }
            }
        }
        listener.onAllPaused();
    }

    /**
     * Mirror of tryAcquireSlot: decrements the same per-type counter, never below zero; null or
     * untracked types change nothing.
     */
    private void releaseSlot(DownloadInfo info) {
        if(info ==null ){
            return;
        }else if("video/mp4".equals(info.mMimeType) || "video/virtual".equals(info.mMimeType)){
            if(activeVideos>0){
                activeVideos--;
            }
        }else if("transfer/receiver".equals(info.mMimeType)){
            if(activeReceivers>0){
                activeReceivers--;
            }
        }else if("transfer/sender".equals(info.mMimeType)){
            if(activeSenders>0){
                activeSenders--;
            } 
        }else if("dynamic/download".equals(info.mMimeType)){
            if(activeDynamic>0){
                activeDynamic--;
            }
        }
    }
    /**
     * Reads the boolean preference, falling back to DownloadSettings.isPushDefaultEnabled when it
     * is unset.
     */
    public static boolean isDownloadFinished(Context context) {
        return PreferenceHelper
                .getDefaultPreferences(context)
                .getBoolean(
                        "DOWNLOAD_FINISHED_RECEIVED_PREF",
                        DownloadSettings.isPushDefaultEnabled(context));
    }
    @Override
    public void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, for
        // instance after a failed registration in onCreate; it is logged.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtil.debug("download e.getMessage:"+e.getMessage());
        }
        super.onDestroy();
    }
    
}
