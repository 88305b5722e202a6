/*
 * Background service that runs file downloads, keeping one FileDownloader per download id in a
 * static map and the DAO in a static field, both set up in onCreate and cleared in onDestroy. Each
 * start command carries a DownloadInfo and an operation code (100 request, 101 pause, 102 force
 * start, 103 resume-or-pause, 104 cancel, 105 network change), which handleOperation routes.
 * dispatchTask decides whether a task starts now: on wifi, when forced, or when the task's allowed
 * network types contain the current one; otherwise the task waits in the map. Tasks report
 * completion through taskCallback, which removes them and stops the service once the map is empty.
 */
package com.mivaro.mobile.download.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.download.DownloadManager;
import com.mivaro.mobile.download.util.FileUtils;
import com.mivaro.mobile.download.util.NetworkTypeHelper;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SuningDownloadService extends Service {


    /**
     * Keyed by download id. It holds both running and waiting tasks, because dispatchTask also
     * adds tasks that it does not start. The removal paths lock on the map itself.
     */
    private static Map<Integer, FileDownloader> taskMap;

    private static DownloadDao downloadDao;

    /**
     * Set to the service in onCreate and cleared in onDestroy; static helpers such as
     * isNetworkAvailable read it, so they report no network once it is null.
     */
    private static Context context;

    /**
     * Created with no looper argument, so it binds to the thread that builds the service and shows
     * toasts there for the FileDownloader objects it is handed to; only messages with what 11 and
     * a non-empty String obj are shown.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null ) {
                if(msg.what == 11){
                    String toastMsg = (String) msg.obj;
                    if(!TextUtils.isEmpty(toastMsg)){
                        SuningToaster.showMessage(context, toastMsg);
                    }

                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = SuningDownloadService.this;
        // Without this guard, a second onCreate while static state is still live would rebuild the
        // map and dispatch every stored task again.
        if (isUninitialized()) {
            taskMap = new HashMap<Integer, FileDownloader>();
            // init has to run before the DAO is built, because the DAO takes the database from
            // DownloadManager when it is constructed.
            DownloadManager.getInstance().init(context);
            downloadDao = new DownloadDao(context);

            //清理旧版本记录
            cleanOldVersions();

            //查询所有的下载记录
            List<DownloadInfo> downloads = downloadDao.queryAll();

            if (downloads != null) {
                for (DownloadInfo downloadInfo : downloads) {
                    // The status is read again from the database by id instead of from the list
                    // entry; records in status 5 or 10 get no task at all.
                    int status = downloadDao.getStatusById(downloadInfo.getDownloadId());
                    if (status == 5 || status == 10) {
                        continue;
                    }

                    // Built the same way as in createNewTask: with the application context, the
                    // shared finish callback and the toast handler.
                    FileDownloader task = new FileDownloader(getApplicationContext(), downloadInfo, taskCallback, toastHandler);
                    // 未暂停的任务置为等待状态后重新分派
                    if (status != 4) {
                        // Records in status 4 skip dispatch but are still put in the map below, so
                        // a later operation on their id can find them.
                        downloadInfo.setStatus(1);
                        task.setStatus(1);
                        dispatchTask(task);
                    }

                    taskMap.put(downloadInfo.getDownloadId(), task);
                }
            }
        }
    }

    /**
     * Lists this app's own records sorted by vcode ascending and, when there are at least two,
     * deletes the downloaded file of every record except the last one, which has the highest
     * vcode. Example: records with vcode 10, 12 and 15 lose the files of 10 and 12, and the file
     * of 15 stays. The records themselves stay in the table.
     */
    private void cleanOldVersions() {
        String packageName = context.getPackageName();
        List<DownloadInfo> downloads = downloadDao.queryDownloads(packageName, "vcode", true);
        if (downloads != null && downloads.size() >= 2) {
            int size = downloads.size();
            for (int i = 0; i < size - 1; i++) {
                DownloadInfo downloadInfo = downloads.get(i);
                String filePath = downloadInfo.getFileDir();
                String fileName = downloadInfo.getFileName();
                if (!TextUtils.isEmpty(fileName)) {
                    File destFile = new File(filePath, fileName);
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                }
                downloadDao.updateDownload(downloadInfo);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The extra is rebuilt through DownloadInfo.CREATOR; a missing operation key reads
                // as 0, which matches no case and does nothing.
                DownloadInfo downloadInfo = (DownloadInfo) bundle.get(DownloadManager.downloadDataKey);
                int operation = bundle.getInt("download_operation");
                handleOperation(operation, downloadInfo);
            }
        }
        //没有任务时停止服务
        if (taskMap.size() == 0) {
            // Runs after every command, so a command that leaves no task, such as cancelling the
            // last one, stops the service at once.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the statics makes isUninitialized true, so the next onCreate rebuilds
        // everything from the database.
        downloadDao = null;
        taskMap.clear();
        context = null;
        taskMap = null;
    }


    /**
     * Operation 100 uses the whole request info, 101 to 104 use only its download id to find the
     * live task, and 105 ignores it.
     */
    private void handleOperation(int operation, DownloadInfo info) {
        switch (operation) {
            case 100:
                handleDownloadRequest(info);
                break;
            //下载暂停
            case 101:
                FileDownloader taskPause = taskMap.get(info.getDownloadId());
                if (taskPause != null) {
                    taskPause.pause();
                }
                break;
            //强制启动
            case 102:
                FileDownloader taskForceStart = taskMap.get(info.getDownloadId());
                if (taskForceStart != null) {
                    // Setting forceStart on the task's own info makes dispatchTask start it even
                    // off wifi, and the flag stays set on that object for later dispatches.
                    taskForceStart.getDownloadInfo().setForceStart(true);
                    dispatchTask(taskForceStart);
                }
                break;
            //恢复或暂停下载
            case 103:
                FileDownloader taskRecover = taskMap.get(info.getDownloadId());
                if (taskRecover != null) {
                    // A task in status 1, 2, 3, 6 or 8 is paused; any other status goes to
                    // dispatchTask, which for status 5 only calls onFinished.
                    int state = taskRecover.getStatus();
                    if(state != 3 && state != 2 && state != 1
                            && state != 6 && state != 8) {
                        dispatchTask(taskRecover);
                    }else {
                        taskRecover.pause();
                    }
                }
                break;
            case 104:
                FileDownloader taskCancel = taskMap.get(info.getDownloadId());
                if (taskCancel != null) {
                    taskCancel.cancel();
                    // Locked because onTaskFinished removes entries under the same lock on the
                    // map.
                    synchronized (taskMap) {
                        taskMap.remove(info.getDownloadId());
                    }
                }
                break;
            case 105:
                handleNetChange();
                break;
            default:
                break;
        }
    }

    /**
     * With a connection, tasks are copied into a list, sorted by last update time and then id, and
     * walked in order. A task of this app whose info allows non-wifi download is paused when the
     * current label differs from the label recorded at its last dispatch, unless its status is 4
     * or 5. Every other task is dispatched again only if its status is 6 or 0. Without a
     * connection, tasks in status 1, 2 or 3 are set to 6, so the next connected change dispatches
     * them again.
     */
    private void handleNetChange() {
        if (isNetworkAvailable()) {
            // A copy is sorted because HashMap iteration order has no relation to when the tasks
            // were started.
            List<FileDownloader> list = new ArrayList<FileDownloader>();
            Set<Integer> downloadIdSet = taskMap.keySet();
            for (int downloadId : downloadIdSet) {
                list.add(taskMap.get(downloadId));
            }
            //before resume or start any task, it must be sorted first
            sortTasks(list);
            //如果网络变化,按照之前的先后顺序(时间排序)重新开启下载
            String packageName = context.getPackageName();
            String networkLabel = NetworkTypeHelper.getNetworkType(context);
            for(FileDownloader taskDownload :list){
                if(SuningLog.logEnabled){
                    SuningLog.i("SuningDownloadService","---SuningDownloadService-handleNetChange-getDownloadpath::" +taskDownload.getDownloadInfo().getDownloadPath());
                    SuningLog.i("SuningDownloadService","---SuningDownloadService-handleNetChange-getStatus::"+taskDownload.getStatus());
                }
                DownloadInfo info = taskDownload.getDownloadInfo() ;
                String pkgName = info.getPackageName();
                boolean skipCurrentDownload = false;
                if(!TextUtils.isEmpty(packageName) && packageName.equals(pkgName)){
                    String taskNetworkLabel = taskDownload.getLabel();
                    boolean needNonWifiDownload = info.isNonWifiDownload();
                    // Example: a task in status 3 that was labelled A at dispatch, with the
                    // current label now B, is paused and not dispatched again in this pass.
                    if(!TextUtils.isEmpty(networkLabel) && needNonWifiDownload && !networkLabel.equals(taskNetworkLabel) &&  taskDownload.getStatus() != 4  &&   taskDownload.getStatus()!=5){
                        taskDownload.pause();
                        skipCurrentDownload = true;
                    }
                }
                if(!skipCurrentDownload) {
                    //只重新分派网络异常或启动失败的任务
                    if(taskDownload.getStatus() == 6 || taskDownload.getStatus() == 0)
                        dispatchTask(taskDownload);
                }
            }
        } else {
            Set<Integer> downloadIdSet = taskMap.keySet();
            for (int downloadId : downloadIdSet) {
                FileDownloader task = taskMap.get(downloadId);
                int downloadStatus = task.getStatus();
                if (downloadStatus == 3 || downloadStatus == 1 || downloadStatus == 2) {
                    // Status 6 is one of the two statuses the connected branch dispatches again.
                    task.setStatus(6);
                }
            }
        }
    }


    /**
     * Ascending by getLastUpdateTime, with ties broken by ascending download id; for example,
     * tasks at times 500, 300 and 300 with ids 7, 9 and 4 sort as id 4, id 9, id 7.
     */
    private void sortTasks(List<FileDownloader> tasks) {
        //首先按照任务的更新时间升序排列，如果任务更新时间相同再按照任务下载id升序排列
        Collections.sort(tasks, new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                FileDownloader leftTask = (FileDownloader) o;
                FileDownloader rightTask = (FileDownloader) o2;
                return compareTasks(leftTask, rightTask);
            }

            public int compareTasks(FileDownloader leftTask, FileDownloader rightTask) {
                int result = (int) (leftTask.getLastUpdateTime() - rightTask.getLastUpdateTime());
                if (result != 0) {
                    return result;
                }
                result = leftTask.getDownloadInfo().getDownloadId() - rightTask.getDownloadInfo().getDownloadId();
                if (result != 0) {
                    return result;
                }
                return 0;
            }
        });
    }

    /**
     * Records the current network label on the task, then starts it when that label is wifi, when
     * its info is force-started, or when its networkType string, lower-cased, contains the
     * lower-cased current label; otherwise the task only goes into the map to wait. Example:
     * networkType "3g,4g" with current label "4G" becomes "4g", which is contained, so the task
     * starts. With no current label, nothing starts.
     */
    private void dispatchTask(FileDownloader task) {
        // A null task, or one in status 3 or 5, is never started. Status 5 only runs
        // onFinished.
        if (task == null || task.getStatus() == 3 || task.getStatus() == 5) {
            if (task != null && task.getStatus() == 5) {
                task.onFinished();
            }
        /*
         * 检查当前任务状态是否是下载状态
         * 如果是则返回
         * 如果不是下载状态，则判断是否是非wifi任务
         * 如果是非wifi任务，则加入等待队列，否则进入下载阶段
         */
        } else {
            String currentNetworkLabel = NetworkTypeHelper.getNetworkType(context);
            // handleNetChange later compares this stored label against the current one to decide
            // whether to pause the task.
            task.setLabel(currentNetworkLabel);
            String lowerCaseCurrentNetworkLabel = null;
            if(!TextUtils.isEmpty(currentNetworkLabel))
                lowerCaseCurrentNetworkLabel = currentNetworkLabel.toLowerCase();
            String taskNetworkLabel = null;
            boolean conformNetworkTypeFlag = false;
            String networkTypeTmp = task.getDownloadInfo().getNetworkType();
            if(!TextUtils.isEmpty(networkTypeTmp)) {
                taskNetworkLabel = networkTypeTmp.toLowerCase();
                if(!TextUtils.isEmpty(taskNetworkLabel)&&!TextUtils.isEmpty(lowerCaseCurrentNetworkLabel) && taskNetworkLabel.contains(lowerCaseCurrentNetworkLabel)) {
                    conformNetworkTypeFlag = true;
                }
            }
            if(!TextUtils.isEmpty(currentNetworkLabel)) {

                // The wifi check ignores case, so "WIFI" or "WiFi" also starts the task.
                if(currentNetworkLabel.equalsIgnoreCase("wifi") || task.getDownloadInfo().isForceStart() || conformNetworkTypeFlag) {
                    task.start();
                } else {
                    DownloadInfo downloadInfo = task.getDownloadInfo();
                    if(SuningLog.logEnabled){
                        SuningLog.e("SuningDownloadService","---SuningDownloadService-download-getDownloadpath::" +downloadInfo.getDownloadPath());
                    }
                    if (downloadInfo != null ) {
                        // Added only when absent, so a task already waiting in the map is not
                        // replaced.
                        if(!taskMap.containsKey(downloadInfo.getDownloadId())){
                            taskMap.put(downloadInfo.getDownloadId(), task);
                        }
                    }
                }
            }
        }
    }

    public static DownloadDao getDownloadDao() {
        return downloadDao;
    }

    public static boolean isNetworkAvailable() {

        return isNetworkConnected(context);
    }

    /**
     * True when either the wifi or the mobile NetworkInfo reports CONNECTED; a null context,
     * manager or NetworkInfo counts as not connected for that type, and no other network type is
     * checked.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager = null;
        if(context!=null) {
            connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");

        }

        State wifiState = null;
        NetworkInfo networkInfo = null;
        if(connectivityManager!=null) {
            networkInfo =connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        if(networkInfo!=null) {
            wifiState = networkInfo.getState();
        }

        State mobileState = null;
        networkInfo = null;
        if(connectivityManager!=null) {
            networkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        if( networkInfo!=null) {
            mobileState = networkInfo.getState();
        }

        return wifiState == State.CONNECTED || mobileState == State.CONNECTED;
    }

    /**
     * True until onCreate has built both the map and the DAO, and true again after onDestroy
     * clears them.
     */
    public static boolean isUninitialized() {
        return downloadDao == null || taskMap == null;
    }


    /**
     * Called by a FileDownloader when it finishes; the null check on the map covers a callback
     * that arrives after onDestroy has dropped it.
     */
    DownloadCallback taskCallback = new DownloadCallback() {
        @Override
        public void onTaskFinished(FileDownloader task) {
            if (taskMap != null && task != null) {
                synchronized (taskMap) {
                    DownloadInfo finishedInfo = task.getDownloadInfo();
                    if (finishedInfo != null) {
                        taskMap.remove(finishedInfo.getDownloadId());
                    }
                    // The emptiness check runs under the same lock as the removal, so no other
                    // removal can slip in between them.
                    if ((taskMap.size() == 0)) {
                        //stop service if there is no task to execute.
                        stopSelf();
                    }
                }

            }
        }
    };


    /**
     * Reads this app's records ascending by vcode and pauses the live task of each record whose
     * version code is below the requested one; records with no task in the map are left alone.
     * Example: a request with vcode 15 and records 12 and 15 pauses only the task of 12, if it is
     * in the map.
     */
    private void pauseOlderVersions(DownloadInfo info) {
        if (info != null) {
            String currentPackageName = context.getPackageName();
            //检查待下载任务版本号，如果版本号比现有下载中的版本高的话，先停止正在下载的旧版本
            List<DownloadInfo> downloadList = downloadDao.queryDownloads(currentPackageName, "vcode", true);
            if (downloadList != null && downloadList.size() > 0) {
                int size = downloadList.size();
                for (int i = 0; i < size; i++) {
                    DownloadInfo downloadInfo = downloadList.get(i);
                    if (downloadInfo != null) {
                        if(downloadInfo.getVersionCode() < info.getVersionCode()){
                            FileDownloader fileDownloader = taskMap.get(downloadInfo.getDownloadId());
                            if (fileDownloader != null) {
                                //暂停正在下载中的旧版本
                                fileDownloader.pause();
                            }
                        }

                    }
                }
            }
        }

    }

    /**
     * @param info void
     * @Description 处理下载的请求
     */
    private synchronized void handleDownloadRequest(DownloadInfo info) {
        if (info == null) {
            return;
        }
        // Older versions are paused only for requests about this app's own package; requests for
        // other packages skip that step.
        String currentPackageName = context.getPackageName();
        String targetPackageName = info.getPackageName();
        if (currentPackageName.equals(targetPackageName)) {
            //检查待下载任务版本号，如果版本号比现有下载中的版本高的话，先停止正在下载的旧版本
            pauseOlderVersions(info);
        }

        // A known id is reconciled with its running task; an unknown id gets a fresh task.
        if (taskMap.containsKey(info.getDownloadId())) {
            updateExistingTask(info);
        } else {
            createNewTask(info);
        }
    }

    /**
     * Compares the request with the task already registered under the same id and takes the first
     * branch that matches. A changed download path cancels the old task and builds a new one. A
     * status-5 record whose file is gone gets a new task. A different action copies the action and
     * notify flag onto the existing info. A different notify flag turns notification on for both
     * infos. Otherwise the existing task is dispatched again.
     */
    private void updateExistingTask(DownloadInfo info) {
        FileDownloader task = taskMap.get(info.getDownloadId());
        DownloadInfo oldInfo = taskMap.get(info.getDownloadId()).getDownloadInfo();

        String oldDownloadPath = oldInfo.getDownloadPath();
        String newDownloadPath = info.getDownloadPath();
        String oldPackageName = oldInfo.getFileName();
        String oldFileDir = oldInfo.getFileDir();
        File apkFile = null;
        if (!TextUtils.isEmpty(oldPackageName) && !TextUtils.isEmpty(oldFileDir)) {
            apkFile = new File(oldFileDir, oldPackageName);
        }
        int oldStatus = oldInfo.getStatus();
        // An empty old path never triggers a restart, even when the new path differs.
        if (!TextUtils.isEmpty(oldDownloadPath) && !oldDownloadPath.equals(newDownloadPath)) {
            synchronized (taskMap) {
                // The old entry is removed before createNewTask so the new task takes this id's
                // place in the map.
                taskMap.remove(info.getDownloadId());
            }
            //取消之前的任务并使用新的下载地址重新下载
            task.cancel();
            createNewTask(info);
        } else if (apkFile != null && !apkFile.exists() && oldStatus == 5) {
            // Reached only for status 5 with a known file path whose file no longer exists, so a
            // new task is built for the same id.
            synchronized (taskMap) {
                taskMap.remove(info.getDownloadId());
            }
            createNewTask(info);
        } else if(oldInfo != null && !oldInfo.getAction().equals(info.getAction()) ){ //如果新建任务与旧的下载任务broadcast action不同,那么重新设置参数
            //更改广播
            oldInfo.setAction(info.getAction());
            // Only the stored info and the live thread's notify flag change; this branch does not
            // dispatch the task.
            oldInfo.setNotifyEnabled(info.isNotifyEnabled());
            //更改通知状态
            DownloadThread2 downloadThread = task.getThread();
            if (downloadThread != null) {
                downloadThread.setNotifyProgress(info.isNotifyEnabled());
            }

        }else if(oldInfo != null && oldInfo.isNotifyEnabled() != info.isNotifyEnabled()){ //如果新建任务与旧的下载任务是否显示下载进度的notification不同的情况,那么重新设置显示情况
            // The old and new flags are saved before both are set to true, because the choice
            // below depends on them.
            boolean oldNotify_flag = oldInfo.isNotifyEnabled();
            boolean newNotify_flag = info.isNotifyEnabled();
            //set show notification all the time
            oldInfo.setNotifyEnabled(true);
            info.setNotifyEnabled(true);
            DownloadThread2 downloadThread = task.getThread();
            if (downloadThread != null) {
                downloadThread.setNotifyProgress(true);
            }
            if (!oldNotify_flag && newNotify_flag) { //如果之前设置为静默下载，现设置为通知栏显示下载进度，那就开始下载

                // A switch from silent to shown counts as a force start, so the task runs even off
                // wifi; in any other case the task is dispatched unless it is in status 4.
                task.getDownloadInfo().setForceStart(true);
                dispatchTask(task);

            } else {

                if (task.getStatus() != 4) {
                    dispatchTask(task);
                }

            }

        } else {
            //当前下载进度正常，继续后续下载
            dispatchTask(taskMap.get(info.getDownloadId()));
        }
    }

    /**
     * Picks the file directory. A given directory that FileUtils accepts is kept; a given but
     * rejected one, or none at all for a non-wifi task, becomes the default directory; none for
     * any other task becomes the fallback directory. The choice is written onto info before the
     * FileDownloader is built, so the task sees it. A new task that is already in status 5 is
     * neither registered nor dispatched.
     */
    private void createNewTask(DownloadInfo info) {
        String downloadPathDir = info.getFileDir();
        boolean nonWifiFlag = info.isNonWifiDownload();
        boolean validDir = false;
        String tmpDownloadFileDir = null;
        if(!TextUtils.isEmpty(downloadPathDir)){
            validDir = FileUtils.isValidDir(downloadPathDir);
            if(validDir){
                tmpDownloadFileDir = downloadPathDir;
            }
        }
        if(!TextUtils.isEmpty(downloadPathDir)){
            if(validDir){
                tmpDownloadFileDir = downloadPathDir;
            }
            else {
                //downloadpath指定了路径,但是路径不可用,使用默认路径
                tmpDownloadFileDir = FileUtils.getDefaultDir(SuningDownloadService.this);
            }
        }else {
            if(nonWifiFlag) {
                //没有指定downloadpath路径,非wifi下载任务使用默认路径
                tmpDownloadFileDir = FileUtils.getDefaultDir(SuningDownloadService.this);
            }else {
                //没有指定downloadpath路径,其他情况使用备用路径
                tmpDownloadFileDir = FileUtils.getFallbackDir(SuningDownloadService.this);
            }
        }
        info.setFileDir(tmpDownloadFileDir);
        FileDownloader task = new FileDownloader(getApplicationContext(), info, taskCallback, toastHandler);
        if(task.getStatus() == 5) {
            return;
        }else {
            // Registered before dispatch, so later commands can find the task even when
            // dispatchTask leaves it waiting.
            taskMap.put(info.getDownloadId(), task);
            dispatchTask(task);
        }

    }
}
