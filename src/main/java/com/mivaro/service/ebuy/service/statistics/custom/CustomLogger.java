/*
 * Buffers custom log records in memory, appends them in batches to per-module files in the app's
 * cache directory, and periodically moves matching files into an upload folder for a pluggable
 * uploader. Records enter through saveLog(CustomLog), which groups them under a "moduleId_logType"
 * key until a batch is full and then queues a SaveLogTask on the work queue handed to
 * TaskDispatcher. A main-looper Handler fires after the current filter's uploadDuration; each tick
 * flushes every buffer, queues an UploadLogTask and schedules the next tick. make() separately
 * builds a CustomHttpLog from a finished network task.
 */
package com.mivaro.service.ebuy.service.statistics.custom;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.net.typed.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.statistics.custom.core.TaskDispatcher;
import com.mivaro.service.ebuy.service.system.NetConnectService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handler.Callback is implemented so that the delayed upload ticks arrive in handleMessage on the
 * main thread.
 */
public class CustomLogger implements Handler.Callback {

    private static final String TAG = "CustomLogger";

    /**
     * File names have the form moduleId_logType, with an optional _suffix added when a file is
     * rotated or copied for upload; filterByFileName relies on this separator.
     */
    private static final String LOG_FILE_DIR_NAME = "CustomLogger", LOG_FILE_SUFFIX = ".json", LOG_FILE_NAME_SEPARATOR = "_", LOG_LOCAL_DIR_NAME = "local", LOG_UPLOAD_DIR_NAME = "upload";
    /**
     * Matches whitespace and the characters \ / : * ? " < > |, none of which may appear in a
     * module id because the id becomes part of a file name.
     */
    private static final Pattern FILE_NAME_PATTERN = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");
    private static final long MAX_SINGLE_SIZE = 1048576, MAX_UPLOAD_SIZE = 5 * MAX_SINGLE_SIZE, LOCAL_LIFE_TIME = 86400000; // 1 MB; 5 MB; one day in ms
    /**
     * A buffer is written out once it holds more than this many records, so a full batch contains
     * 21 records.
     */
    private static final int TEMP_MAX_NUM = 20;
    /**
     * Held for the whole of each UploadLogTask run, so two runs never scan or copy the local
     * folder at the same time.
     */
    public static final Object UPLOAD_LOCK = new Object();
    /**
     * Volatile, so the unsynchronized first check in get() sees a fully constructed instance.
     */
    private static volatile CustomLogger customLogger;

    /**
     * Either directory is null when it could not be created; every task checks for this and then
     * does nothing.
     */
    private File logLocalDir, logUploadDir;
    private TaskDispatcher mDispatcher;
    private AtomicInteger mSequenceGenerator = new AtomicInteger();
    /**
     * Every task has the same priority, because both task types return 0 from compareTo, so none
     * is ranked ahead of another.
     */
    private final PriorityBlockingQueue<Runnable> mWorkQueue = new PriorityBlockingQueue<>();

    private CustomLog.Filter mLogFilter;
    private CustomUploader mLogUploader;
    /**
     * Maps a file key to its pending JSON strings; it is accessed only while synchronized on
     * itself.
     */
    private final Map<String, List<String>> mTempLogMap = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * Double-checked lazy singleton; the context is used only by the first call.
     */
    public static CustomLogger get(Context context) {
        if (customLogger == null) {
            synchronized (CustomLogger.class) {
                if (customLogger == null) {
                    customLogger = new CustomLogger(context);
                }
            }
        }
        return customLogger;
    }

    private static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // External cache is used when external storage is mounted or cannot be removed; otherwise
        // the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File file = context.getExternalCacheDir(); // /sdcard/Android/data/<application package>/cache
            cachePath = file == null ? null : file.getPath();
        } else {
            File file = context.getCacheDir(); // internal
            cachePath = file == null ? null : file.getPath();
        }
        if (cachePath == null) {
            SuningLog.e(TAG, "get disk cache dir fail.");
            return null;
        }
        return new File(cachePath, uniqueName);
    }

    /**
     * Creates both log directories and builds the dispatcher; nothing runs until start() or
     * addTask() is called.
     */
    public CustomLogger(Context context) {
        File diskCacheDir = getDiskCacheDir(context, LOG_FILE_DIR_NAME);
        logLocalDir = new File(diskCacheDir, LOG_LOCAL_DIR_NAME);
        if (!logLocalDir.exists() && !logLocalDir.mkdirs()) {
            SuningLog.e(TAG, "create log local dir fail. " + logLocalDir.getAbsolutePath());
            logLocalDir = null;
        }
        logUploadDir = new File(diskCacheDir, LOG_UPLOAD_DIR_NAME);
        if (!logUploadDir.exists() && !logUploadDir.mkdirs()) {
            SuningLog.e(TAG, "create log upload dir fail. " + logUploadDir.getAbsolutePath());
            logUploadDir = null;
        }
        mDispatcher = new TaskDispatcher(mWorkQueue);
    }

    public void setLogUploader(CustomUploader uploader) {
        mLogUploader = uploader;
    }

    public CustomUploader getLogUploader() {
        return mLogUploader;
    }

    public void setLogFilter(CustomLog.Filter logFilter) {
        mLogFilter = logFilter;
        // Reschedules the tick straight away, so a new uploadDuration takes effect without waiting
        // for the old delay to end.
        timingUpload();
    }

    public CustomLog.Filter getLogFilter() {
        return mLogFilter;
    }

    public void start() {
        // stop() first removes any pending tick and quits the dispatcher, so calling start() again
        // leaves only one timer scheduled.
        stop();
        timingUpload();
        mDispatcher.start();
    }

    private void timingUpload() {
        // Clears any pending tick first, so there is never more than one scheduled at a time; a
        // null filter or a duration of zero or less leaves no tick, which stops periodic uploads.
        mHandler.removeCallbacksAndMessages(null);
        long duration = mLogFilter == null ? -1 : mLogFilter.uploadDuration;
        if (duration > 0) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), duration);
        }
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mDispatcher.quit();
    }

    public int getSequenceNumber() {
        // Each call advances the shared counter, so the number only shows how many tasks have been
        // queued so far.
        return mSequenceGenerator.incrementAndGet();
    }

    public Runnable addTask(Runnable work) {
        // Restarts the dispatcher on demand, so tasks queued after stop() are still run.
        if (!mDispatcher.isAlive()) {
            start();
        }
        SuningLog.d(TAG, "execute number: " + getSequenceNumber());
        mWorkQueue.add(work);
        return work;
    }

    public void saveLog(String fileName, String content) {
        addTask(new SaveLogTask(fileName, content));
    }

    /**
     * <pre>
     *      packaging log for upload.
     * </pre>
     *
     * @param log custom log
     */
    public void saveLog(CustomLog log) {
        // A record is kept only when a filter is set and accepts it; without a filter, every
        // record is dropped.
        if (mLogFilter != null && mLogFilter.filter(log)) {
            synchronized (mTempLogMap) {
                // For example, module "cart" with log type 2 is buffered under the key "cart_2",
                // which is also the name of the file it is written to.
                String key = getCustomLogFileName(log.getModuleId(), log.getLogType());
                List<String> tempLog = mTempLogMap.get(key);
                if (tempLog == null) {
                    tempLog = new ArrayList<>();
                    mTempLogMap.put(key, tempLog);
                }
                tempLog.add(log.getLogJSONString());
                if (tempLog.size() > TEMP_MAX_NUM) {
                    StringBuffer tempString = new StringBuffer();
                    for (String temp : tempLog) {
                        tempString.append(temp).append("\n");
                    }
                    tempLog.clear();
                    // The buffer is cleared before the write is queued, so records that arrive
                    // next start a new batch while the SaveLogTask holds its own copy of the text.
                    saveLog(key, tempString.toString());
                }
            }
        }
    }

    /**
     * Writes out every non-empty buffer regardless of its size; it is called before each upload so
     * that buffered records reach the files first.
     */
    public void flushTempLog() {
        synchronized (mTempLogMap) {
            Set<Map.Entry<String, List<String>>> temps = mTempLogMap.entrySet();
            List<String> temp;
            for (Map.Entry<String, List<String>> tempEntry : temps) {
                temp = tempEntry.getValue();
                if (temp != null && !temp.isEmpty()) {
                    SuningLog.i(TAG, "flushTempLog : key -> " + tempEntry.getKey() + ", size : " + temp.size());
                    StringBuffer tempString = new StringBuffer();
                    for (String value : temp) {
                        tempString.append(value).append("\n");
                    }
                    temp.clear();
                    saveLog(tempEntry.getKey(), tempString.toString());
                }
            }
        }
    }

    /**
     * <pre>
     * 	get log file path
     * </pre>
     *
     * @param fileName file name
     * @return file path
     */
    public String getLogFilePath(String fileName) {
        if (logLocalDir == null) {
            // Returns an empty string when the local directory could not be created.
            return "";
        }
        return new File(logLocalDir, fileName).getAbsolutePath();
    }

    public static final String getCustomLogFileName(String moduleId, int logType) {
        return (moduleId == null ? "" : moduleId) + LOG_FILE_NAME_SEPARATOR + logType;
    }

    /**
     * Decides whether a local file name belongs to the filter. With no module id, log type -1
     * matches every name; otherwise the second "_" part must equal the type, so "cart_2_345000"
     * matches type 2. With a module id, the name must start with "cart_" for type -1 or with
     * "cart_2" for type 2.
     */
    public static final boolean filterByFileName(String name, CustomLog.Filter logFilter) {
        if (TextUtils.isEmpty(name) || logFilter == null) {
            return false;
        }
        String start;
        if (TextUtils.isEmpty(logFilter.moduleId)) {
            if (logFilter.logType == -1) {
                return true;
            }
            String[] nameArr;

            nameArr = name.split(CustomLogger.LOG_FILE_NAME_SEPARATOR);
            return nameArr.length > 1 && nameArr[1].equals(String.valueOf(logFilter.logType));
        }
        if (logFilter.logType == -1) {
            start = logFilter.moduleId + LOG_FILE_NAME_SEPARATOR;
        } else {
            start = getCustomLogFileName(logFilter.moduleId, logFilter.logType);
        }
        return name.startsWith(start);
    }

    private static void copyFile(File inFile, File outFile) throws IOException {
        FileChannel in = null, out = null;
        try {
            in = new FileInputStream(inFile).getChannel();
            out = new FileOutputStream(outFile).getChannel();
            // Copies the whole input file in a single channel transfer that starts at position 0
            // of the output.
            out.transferFrom(in, 0, in.size());
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Returns 0 when no context or no ActivityManager is available, so the memory field then reads
     * as 0.
     */
    private static long getAvailMem(Context context) {
        if (context == null) {
            return 0;
        }
        Object service = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (service == null || !(service instanceof ActivityManager)) {
            return 0;
        }
        ActivityManager am = (ActivityManager) service;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * Joins every cookie held for the URL and ends each one with "|", for example "a=1;
     * path=/|b=2; path=/|". It returns an empty string for an empty URL, an unparseable URL or
     * when no cookies are held.
     */
    private static String getCookies(String url) {
        List<HttpCookie> list;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            URI uri = new URI(url);
            list = SuningCaller.getInstance().getCookies(uri);
            if (list == null || list.isEmpty()) {
                return "";
            }
        } catch (URISyntaxException e) {
            SuningLog.e(TAG, e);
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (HttpCookie cookie : list) {
            sb.append(getCookieString(cookie)).append("|");
        }
        return sb.toString();
    }

    private static String getCookieString(HttpCookie cookie) {
        if (cookie == null) {
            return "";
        }
        // For version 1, HttpCookie.toString already includes the attributes; for version 0 it
        // gives only name=value, so path, domain and secure are appended below.
        if (cookie.getVersion() == 1) {
            return cookie.toString();
        }
        StringBuffer sb = new StringBuffer(cookie.toString());
        if (TextUtils.isEmpty(cookie.getPath())) { // default to the root path
            // This also changes the cookie object that was passed in, not just the returned text.
            cookie.setPath("/");
        }
        sb.append("; path=").append(cookie.getPath());
        if (!TextUtils.isEmpty(cookie.getDomain())) {
            sb.append("; domain=").append(cookie.getDomain());
        }
        if (cookie.getSecure()) {
            sb.append("; secure");
        }
        return sb.toString();
    }

    /**
     * Returns null when the task or the facade is null. Otherwise it fills in device state, timing
     * and the response details of the finished task.
     */
    public static CustomHttpLog make(SuningNetTask task, ServiceFacade facade, String moduleId, String description) {
        CustomHttpLog logData;
        if (task == null || facade == null) {
            return null;
        }
        logData = new CustomHttpLog();
        Matcher matcher = FILE_NAME_PATTERN.matcher(moduleId);
        if (matcher.find()) {
            // For example, "a/b c" becomes "a&b&c", so a module id of this kind is still usable as
            // a file name.
            String temp = matcher.replaceAll("&");
            SuningLog.w(TAG, "change moduleId from [" + moduleId + "] to [" + temp + "]");
            moduleId = temp;
        }
        logData.setModuleId(moduleId);
        logData.setAvailableMemory(getAvailMem(facade.getApplication()));
        NetConnectService service = facade.getNetConnectService();
        if (service != null) {
            logData.setNetworkType(service.getMobileNetType());
            logData.setSignalStrength(service.getSignalStrength());
        }
        logData.setLogTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        logData.setDescription(description);
        Request request = task.getOriginalRequest();
        String url = request == null ? "" : ((BaseRequest) request).getOriginUrl();
        logData.setHttpUrl(url);
        logData.setRequestTime(task.getRequestTimeMs());
        logData.setResponseCode(task.getResponseCode());
        logData.setResDataSize(task.getResponseSize());
        logData.setJsonParseTime(task.getParseTimeMs());
        String cookie = getCookies(url);
        logData.setCookie(cookie);
        if (request instanceof BaseRequest) {
            // A protocol type of 32 is recorded as http_2.0; any other value, or a request that is
            // not a BaseRequest, is recorded as http_1.1.
            logData.setProtocol(((BaseRequest) request).getProtocolType() == 32 ? "http_2.0" : "http_1.1");
        } else {
            logData.setProtocol("http_1.1");
        }
        return logData;
    }

    /**
     * Runs on the main looper at each tick: pending buffers are flushed and queued before the
     * upload task, and then the next tick is scheduled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        flushTempLog();
        addTask(new UploadLogTask());
        timingUpload();
        return true;
    }

    private class SaveLogTask implements Comparable<Runnable>, Runnable {

        private String mmFileName, mmContent;

        private SaveLogTask(String fileName, String content) {
            mmFileName = fileName;
            mmContent = content;
        }

        @Override
        public String toString() {
            return "Save " +
                    (mmContent == null ? "EMPTY" : mmContent) +
                    " in " +
                    (mmFileName == null ? "none" : mmFileName);
        }

        @Override
        public void run() {
            // Returns without writing when there is no local directory, no file name or no
            // content.
            if (logLocalDir == null || mmFileName == null || mmContent == null) {
                return;
            }
            long tempTime = SystemClock.elapsedRealtime();

            File file = new File(logLocalDir, mmFileName);
            FileOutputStream fos;
            try {
                if (!file.exists()) {
                    if (!file.createNewFile()) {
                        return;
                    }
                } else if (file.length() > MAX_SINGLE_SIZE) { // move the full file aside and start a new one
                    // Rotation: a file already over 1 MB is copied aside under a name with the
                    // elapsed-realtime suffix (for example, cart_2 becomes cart_2_345000) and then
                    // recreated empty. The size is checked before appending, so one batch can take
                    // a file past 1 MB.
                    File tempFile = new File(logLocalDir, file.getName() + LOG_FILE_NAME_SEPARATOR + tempTime);
                    copyFile(file, tempFile);
                    if (!file.delete()) {
                        return;
                    }
                    if (!file.createNewFile()) {
                        return;
                    }
                    SuningLog.w(TAG, "store " + file.getAbsolutePath() + "\n in " + tempFile.getAbsolutePath());
                }
                fos = new FileOutputStream(file, true);
                // Appends the text using the platform default charset; every record already ends
                // with a newline.
                fos.write(mmContent.getBytes());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                SuningLog.e(TAG, e);
            }
        }

        @Override
        public int compareTo(Runnable another) {
            return 0;
        }
    }

    /**
     * Moves matching local files into the upload directory, removes local files older than a day,
     * and then hands the upload directory to the uploader.
     */
    private class UploadLogTask implements Comparable<Runnable>, Runnable {

        @Override
        public void run() {
            synchronized (UPLOAD_LOCK) {
                if (logLocalDir == null || !logLocalDir.exists()) return;

                // The time since boot makes the copy names distinct between runs, so an earlier
                // copy in the upload directory is not overwritten.
                long startTime = SystemClock.elapsedRealtime(); // 开机时间

                File[] files = logLocalDir.listFiles();
                if (files == null || files.length < 1) return;

                long size = 0;
                // Files are copied and uploaded only while a filter is set, it is not over its
                // maximum size, it matches both the member id and the app version, and the upload
                // directory exists.
                boolean allowCopy = mLogFilter != null && !mLogFilter.isOverMaxSize() && mLogFilter.isMemberIdHit() && mLogFilter.appVersionHit && logUploadDir != null;
                if (allowCopy) {
                    File[] list = logUploadDir.listFiles();
                    if (list != null && list.length > 0) {
                        for (File file : list) {
                            size += file.length();
                        }
                    }
                }

                for (File file : files) {
                    if (allowCopy && filterByFileName(file.getName(), mLogFilter)) {
                        // The limit covers the whole upload directory: with 4.5 MB already staged,
                        // a 0.8 MB file would reach 5.3 MB, so it is skipped and kept locally for
                        // a later run.
                        if (file.length() + size > MAX_UPLOAD_SIZE) {
                            SuningLog.w(TAG, "upload dir over MAX size. ");
                        } else if (file.length() > 0) {
                            // For example, cart_2 copied at time since boot 345000 becomes
                            // cart_2_345000.json.
                            File tempFile = new File(logUploadDir, file.getName() + LOG_FILE_NAME_SEPARATOR + startTime + LOG_FILE_SUFFIX);
                            try {
                                copyFile(file, tempFile);
                                size += file.length();
                                SuningLog.d(TAG, "copy " + file.getAbsolutePath() + "\n to " + tempFile.getAbsolutePath());
                            } catch (Exception e) {
                                tempFile.delete();
                                SuningLog.e(TAG, e);
                            } finally {
                                // The local file is deleted whether or not the copy succeeded; a
                                // failed copy also removes its partial target, so those records
                                // are lost.
                                file.delete();
                            }
                        }
                    }
                    // Runs for every local file, including ones that do not match the filter. A
                    // file deleted just above reports a lastModified of 0, so the age test passes,
                    // but delete returns false and nothing is logged.
                    if (System.currentTimeMillis() - file.lastModified() > LOCAL_LIFE_TIME) { // out of life
                        if (file.delete()) {
                            SuningLog.w(TAG, "over time, delete : " + file.getAbsolutePath());
                        }
                    }
                }

                // Without permission to copy, the run only removes expired local files and uploads
                // nothing.
                if (!allowCopy) return;

                String[] list = logUploadDir.list();
                if (list == null || list.length < 1) return;
                if (mLogUploader == null) return;
                SuningLog.i(TAG, "upload " + logUploadDir.getAbsolutePath());
                // Runs while UPLOAD_LOCK is still held, so no other upload task can add files
                // while the uploader reads the directory.
                mLogUploader.upload(logUploadDir, mLogFilter);
            }
        }

        @Override
        public int compareTo(Runnable another) {
            return 0;
        }
    }
}
