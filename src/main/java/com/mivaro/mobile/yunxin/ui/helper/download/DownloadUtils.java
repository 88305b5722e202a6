/*
 * Queues downloads on a shared pool and derives cache file names from the MD5 of the URL. download
 * is the general entry: it fails at once on empty arguments, and it reports success at once on the
 * caller's thread when the save file already exists. Video downloads are tracked per URL in a
 * concurrent map, so a URL already in flight is not queued again. Each entry is removed when its
 * task reports completion.
 */
package com.mivaro.mobile.yunxin.ui.helper.download;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.common.utils.common.MD5Utils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadUtils {
    private static final String TAG = "DownloadUtils";
    /**
     * Caps concurrent downloads at three; further tasks wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3);
    private static Map<String, VideoDownLoadTask> tasks = new ConcurrentHashMap<String, VideoDownLoadTask>();

    public static void download(Context context, String downloadUrl, String savePath, String tmpPath, OnDownloadListener listener) {
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(savePath)) {
            if (listener != null) {
                listener.onDownloadFailed();
            }
            SuningLog.w(TAG, "_fun#download: invalid params");
            return;
        }
        File file = new File(savePath);
        if (file.exists()) {
            SuningLog.i(TAG, "_fun#download: the save file exist");
            if (listener != null) {
                listener.onDownloadSuccess(downloadUrl, savePath);
            }
            return;
        }
        executor.execute(new DownloadTask(context, downloadUrl, savePath, tmpPath, listener));
    }

    public static void downloadVoiceFile(Context context, String downloadUrl, OnDownloadListener listener) {
        if (TextUtils.isEmpty(downloadUrl)) {
            if (listener != null) {
                listener.onDownloadFailed();
            }
            SuningLog.w(TAG, "_fun#downloadVideoFile: invalid params");
            return;
        }
        // Voice files go in the video cache directory, named md5(url).amr, with md5(url).tmp as
        // the temporary file.
        download(context, downloadUrl, new StringBuffer(FilesUtils.cacheVideoDirectory()).append(MD5Utils.md5(downloadUrl))
                .append(".amr").toString(), new StringBuffer(FilesUtils.cacheVideoDirectory()).append(MD5Utils.md5(downloadUrl)).append(".tmp").toString(), listener);
    }

    public static void downloadVideoFile(MsgEntity msgEntity, String downloadUrl, OnDownloadListener listener) {
        if (TextUtils.isEmpty(downloadUrl)) {
            if (listener != null) {
                listener.onDownloadFailed();
            }
            SuningLog.w(TAG, "_fun#downloadVideoFile: invalid params");
            return;
        }
        // A second request for a URL already in flight returns without any callback, so its
        // listener is never registered.
        if (isDownloading(downloadUrl)) {//已经在下载的 直接返回
            return;
        }
        String savePath = new StringBuffer(FilesUtils.cacheVideoDirectory()).append(MD5Utils.md5(downloadUrl))
                .append(".mp4").toString();
        String tmpPath = new StringBuffer(FilesUtils.cacheVideoDirectory()).append(MD5Utils.md5(downloadUrl))
                .append(".tmp").toString();
        VideoDownLoadTask task = new VideoDownLoadTask(msgEntity, downloadUrl, savePath, tmpPath, listener, new VideoDownLoadTask.OnCompleteListener() {
            @Override
            public void downloadComplete(String url) {
                if (tasks != null) {
                    tasks.remove(url);
                }
            }
        });
        // The task is recorded before it is submitted, so isDownloading already returns true by
        // the time the task starts.
        tasks.put(downloadUrl, task);
        executor.execute(task);
    }

    /**
     * True while the URL's task is in the map, from queueing until its completion callback removes
     * it.
     */
    public static boolean isDownloading(String url) {
        if (tasks != null && tasks.get(url) != null) {
            return true;
        }
        return false;
    }
}
