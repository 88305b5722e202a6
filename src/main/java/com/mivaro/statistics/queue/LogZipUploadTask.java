/*
 * Packs a folder of log files into a zip in the app cache and queues it for upload. run first
 * checks the folder, merges the caller's extra parameter map with device info into JSON, frees
 * cache space, writes that JSON as packageInfo.json into the folder, zips the folder and checks
 * the zip size. A zip that passes is saved as a record under the log-file queue name, then either
 * handed to uploadLogFile or left for the UploadCallback. Outcomes go through reportResult, and
 * failed runs delete the zip and packageInfo.json they created.
 */
package com.mivaro.statistics.queue;

import android.os.Process;
import android.text.TextUtils;

import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.beans.LogFileData;
import com.mivaro.statistics.files.FileUtils;
import com.mivaro.statistics.files.JsonUtils;
import com.mivaro.statistics.files.ZipUtils;
import com.mivaro.statistics.store.StatisticsUploader;
import com.mivaro.statistics.tools.StatisticDataStore;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 日志文件上传任务，将日志文件合并、压缩后进行上传
 */
public final class LogZipUploadTask extends SendTask {
    /**
     * 输入的日志文件包对象
     */
    private LogFileData logPackage;
    /**
     * 其他要上传的相关参数
     */
    private Object extraParams;
    /**
     * Same object the constructor also passes to super as the store.
     */
    private StatisticDataStore dataStore;
    /**
     * 刚将其插入数据库返回的id值
     */
    private long lastInsertId;

    /**
     * When set and the package is not marked to send immediately, run calls onComplete instead of
     * starting the upload.
     */
    private UploadCallback uploadCallback;
    /**
     * 静默上传标记符
     */
    private boolean silent;
    /**
     * 日志上传结果返回监听
     */
    private CloudytraceLogFileUploadListener uploadListener;

    public LogZipUploadTask(StatisticDataStore database, String queueName, StatisticsUploader uploader,
                            LogFileData logPackage, Object extraParams, boolean isSilent,
                            UploadCallback uploadCallback, CloudytraceLogFileUploadListener uploadListener) {
        super(database, queueName, uploader);
        this.logPackage = logPackage;
        this.extraParams = extraParams;
        this.dataStore = database;
        this.uploadCallback = uploadCallback;
        this.silent = isSilent;
        this.uploadListener = uploadListener;
    }

    @Override
    public final void run() {
        // Both stay null until their file is created, so the cleanup after the try deletes only
        // files this run made.
        File packagePathTarget = null;
        File logZipPathTarget = null;
        String packageInfoPath;
        String zipPath;
        try {
            String rootPath = logPackage.getLogPath();
            File rootFile = new File(rootPath);
            // Nothing has been written yet, so returning here needs no cleanup;
            // checkFolderNotEmpty has already reported why.
            if (!checkFolderNotEmpty(rootFile)) {
                StatisticsLog.logError("上传目录不是有效文件夹：" + rootPath);
                return;
            }
            Object jsonObj = extraParams;
            Map<String, String> deviceInfoMap = StatisticsService.getInstance().getDeviceInfo().getInfoMap();
            String extraParamsJson;
            // The cast map is the caller's own object, so putAll changes it in place and device
            // info overwrites any entry with the same key.
            if (jsonObj != null && jsonObj instanceof HashMap<?, ?>) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> hasMap = (HashMap<String, String>) jsonObj;
                hasMap.putAll(deviceInfoMap);
                extraParamsJson = JsonUtils.toJson(hasMap);
            } else {
                extraParamsJson = JsonUtils.toJson(deviceInfoMap);
            }
            StatisticsLog.logDebug("解析传入的map参数，并转化成json:" + extraParamsJson);
            logPackage.setPackageInfo(extraParamsJson);
            // Silent names look like <time>_<deviceId>_<digit>.zip with a random digit from 0 to
            // 9; non-silent names add _<folder name> before .zip, so a folder named crash gives
            // <time>_<deviceId>_7_crash.zip.
            if (silent) {
                zipPath = FileUtils.getCacheDirectory(StatisticsService.getInstance().appContext, "cloudyTrace_files").getAbsolutePath() +
                        File.separator + StatisticsUtils.getCurrentTimeString() + "_" +
                        StatisticsService.getInstance().getDeviceInfo().getDeviceId() + "_" + new Random().nextInt(10) + ".zip";
            } else {
                zipPath = FileUtils.getCacheDirectory(StatisticsService.getInstance().appContext, "cloudyTrace_files").getAbsolutePath() +
                        File.separator + StatisticsUtils.getCurrentTimeString() + "_" +
                        StatisticsService.getInstance().getDeviceInfo().getDeviceId() + "_" + new Random().nextInt(10) +
                        "_" + rootFile.getName() + ".zip";
            }
            String targetDirectory = FileUtils.getCacheDirectory(StatisticsService.getInstance().appContext, "cloudyTrace_files").getAbsolutePath();
            File targetFile = new File(targetDirectory);
            // Fails when the cache cannot be brought under its limit; this return reports nothing
            // to the listener.
            if (!makeRoomInCache(targetFile)) {
                return;
            }
            StatisticsLog.logDebug("UploadLogFile:压缩目标文件存在,是个目录");
            // packageInfo.json goes into the log folder itself so that the zip made from that
            // folder includes it.
            packageInfoPath = FileUtils.writeFile(logPackage.getPackageInfo(), logPackage.getLogPath(), "packageInfo.json");
            StatisticsLog.logDebug("UploadLogFile:开始写入" + packageInfoPath);
            packagePathTarget = new File(packageInfoPath);
            // An empty path is rejected before the existence check.
            if (!TextUtils.isEmpty(packageInfoPath) && packagePathTarget.exists()) {
                StatisticsLog.logDebug("UploadLogFile:写入packageInfo.json成功");
                StatisticsLog.logDebug("UploadLogFile:开始压缩文件 " + zipPath);
                ZipUtils.zipFile(rootFile.getPath(), zipPath);
                logZipPathTarget = new File(zipPath);
                if (checkZipSize(logZipPathTarget)) {
                    StatisticsLog.logDebug("UploadLogFile:压缩成功 " + zipPath);
                    logPackage.setLogZipPath(zipPath);
                    // The record id is kept in lastInsertId and passed to uploadLogFile along with
                    // the package.
                    lastInsertId = StatisticsService.getInstance().saveData(logPackage.toJsonWithZip(), "sendQueueLogFile");
                    StatisticsLog.logDebug("存入数据库id:" + lastInsertId);
                    // Only packageInfo.json is removed from the source folder; the rest of the
                    // folder is left as it was.
                    FileUtils.deleteRecursively(packagePathTarget);
                    StatisticsLog.logDebug("UploadLogFile:开始删除packageInfo.json:" + !packagePathTarget.exists());
                    // ZIP_SUCCESS marks the end of packing and storing and is reported before any
                    // upload begins.
                    reportResult(CloudytraceLogFileUploadListener.UploadLogFileResult.ZIP_SUCCESS);
                    // Without a callback, or with sendImmediately set, the upload is started from
                    // inside this run call.
                    if (uploadCallback != null && !logPackage.isSendImmediately()) {
                        uploadCallback.onComplete();
                    } else {
                        uploadLogFile(lastInsertId, logPackage, StatisticsService.getInstance().getDeviceInfo().toString(),
                                uploadListener, silent);
                    }
                    // 压缩包已存入数据库等待上传，保留不删除
                    return;
                } else {
                    // checkZipSize has already reported ZIP_TOO_LARGE or ZIP_FAILED; falling
                    // through lets the cleanup below delete the zip.
                    StatisticsLog.logError("UploadLogFile:压缩包大小超过限制");
                }
            } else {
                reportResult(CloudytraceLogFileUploadListener.UploadLogFileResult.PACKAGE_WRITE_FAILED);
                StatisticsLog.logError("UploadLogFile:写入packageInfo失败，path:" + packageInfoPath);
            }
        } catch (IOException e) {
            // An IOException from writing packageInfo.json or from zipping is reported as
            // ZIP_FAILED, and the cleanup below still runs.
            reportResult(CloudytraceLogFileUploadListener.UploadLogFileResult.ZIP_FAILED);
            StatisticsLog.logThrowable(e);
        }
        // Reached only on failure paths, since the success path returns early to keep the stored
        // zip.
        if (logZipPathTarget != null) {
            FileUtils.deleteRecursively(logZipPathTarget);
            StatisticsLog.logDebug("UploadLogFile:开始删除zip包 " + logZipPathTarget + ":" + !logZipPathTarget.exists());
        }
        if (packagePathTarget != null) {
            FileUtils.deleteRecursively(packagePathTarget);
            StatisticsLog.logDebug("UploadLogFile:开始删除packageInfo.json: " + packagePathTarget + ":" + !packagePathTarget.exists());
        }
    }

    @Override
    public final String getQueueName() {
        // Same tag that run passes to saveData for the zip record.
        return "sendQueueLogFile";
    }

    @Override
    protected final boolean sendData(String server, String data, String logPath) {
        // Always reports failure; run in this class uploads through uploadLogFile and does not
        // call sendData.
        return false;
    }

    /**
     * 写入日志错误日志的内容
     *
     * @param errMsg   输入的日志错误信息
     * @param isSilent 是否是静默上传
     * @return 操作成功的标记符
     */
    private boolean writeErrorLog(String errMsg, boolean isSilent) {
        try {
            // Silent runs write nothing and return false.
            if (!isSilent) {
                StringBuffer stringBuffer = new StringBuffer();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                String formatDateStr = simpleDateFormat.format(Calendar.getInstance().getTimeInMillis());
                // Line format: timestamp, a tab, the process id in parentheses, a fixed ERR tag,
                // then the message.
                stringBuffer.append(formatDateStr).append("\t");
                stringBuffer.append("(").append(Process.myPid()).append(")").append(" ");
                stringBuffer.append("ERR/16842961").append(" ");
                stringBuffer.append(errMsg);
                StatisticsLog.logDebug("UploadLogFile:写入错误日志：" + stringBuffer.toString());
                // Each call writes to its own subfolder named by the current time string, then
                // hands that folder to uploadLog with the same extraParams.
                String curPath = FileUtils.getCacheDirectory(StatisticsService.getInstance().appContext,
                        "cloudyTrace_log").getAbsolutePath() + File.separator + StatisticsUtils.getCurrentTimeString();
                String logPath = FileUtils.writeFileToPath(stringBuffer.toString(), curPath + File.separator + "SDKLog.log");
                // True only when writeFileToPath returned a non-empty path.
                if (!TextUtils.isEmpty(logPath)) {
                    StatisticsService.getInstance().uploadLog(curPath, extraParams, false
                            , true, true, false, true, null);
                    return true;
                }
            }
        } catch (Exception e) {
            StatisticsLog.logErrorThrowable(e);
        }
        return false;
    }

    /**
     * 判断缓存区文件夹的大小是否未超过缓存区阈值
     *
     * @param rootDirectory 缓存区的文件夹
     * @return 缓存区大小是否合格
     */
    private static boolean isCacheSizeOk(File rootDirectory) {
        try {
            // A missing path or a plain file counts as not OK, so makeRoomInCache treats it like
            // an oversized cache.
            if (rootDirectory.exists() && rootDirectory.isDirectory()) {
                long inputFolderSize = FileUtils.getFolderSize(rootDirectory);
                // The limit is inclusive: a folder exactly at getMaxFileSize passes.
                boolean takeOk = inputFolderSize <= StatisticsService.getInstance().getMaxFileSize();
                StatisticsLog.logDebug("UploadLogFile:文件夹大小 " + inputFolderSize + " 缓存区大小：" + StatisticsService.getInstance().getMaxFileSize() + (takeOk ? "符合阀值" : "不符合阀值"));
                return takeOk;
            }
        } catch (Exception e) {
            StatisticsLog.logThrowable(e);
        }
        return false;
    }

    /**
     * 上传结果的上报
     *
     * @param uploadLogFileResult 上传结果
     */

    private void reportResult(CloudytraceLogFileUploadListener.UploadLogFileResult uploadLogFileResult) {
        // Every result except ZIP_SUCCESS goes to writeErrorLog, which skips the write when
        // silent.
        if (uploadLogFileResult != CloudytraceLogFileUploadListener.UploadLogFileResult.ZIP_SUCCESS) {
            writeErrorLog("UploadLogFile:resultCode:" + uploadLogFileResult.getCode() + " resultMsg:"
                    + uploadLogFileResult.getMsg() + " 日志路径：" + logPackage.getLogPath(), silent);
        }
        // Silent runs never notify the listener, whatever the result.
        if (uploadListener != null && !silent) {
            uploadListener.getUploadLogFileResult(uploadLogFileResult.getCode());
        }
    }

    /**
     * 不断删除缓存区中最早创建的文件，直到缓存区大小合格
     *
     * @param zipDirectory 缓存区的文件夹
     * @return 缓存区大小是否合格
     */
    private static boolean makeRoomInCache(File zipDirectory) {
        // Each pass deletes only the first file from listFilesSorted and measures again; with a 10
        // MB limit and a 12 MB folder of three 4 MB files, one deletion leaves 8 MB and the loop
        // ends.
        while (!isCacheSizeOk(zipDirectory)) {
            List<File> sortedFiles = FileUtils.listFilesSorted(zipDirectory.getAbsolutePath());
            boolean makeRoomSuccess = false;
            if (!sortedFiles.isEmpty()) {
                File earliestFloderFile = sortedFiles.get(0);
                StatisticsLog.logInfo("删除创建时间最早的文件：" + earliestFloderFile.getAbsolutePath() + " 创建时间：" + earliestFloderFile.lastModified());
                makeRoomSuccess = earliestFloderFile.delete();
            }
            // Returns false when there is nothing left to delete or File.delete fails, for
            // instance on a non-empty subfolder, so the loop cannot spin forever.
            if (!makeRoomSuccess) {
                return false;
            }
        }
        StatisticsLog.logInfo("缓存目录大小合格，开始压缩文件放入存储");
        return true;
    }

    /**
     * 检查压缩包是否存在且小于5M，否则上报失败结果
     *
     * @param zipPath 压缩包的路径
     * @return 压缩包的大小是否小于5M
     */
    private boolean checkZipSize(File zipPath) {
        try {
            if (zipPath.exists() && zipPath.isFile()) {
                // 5242880 bytes is 5 MiB and the check is strict, so a zip of exactly 5242880
                // bytes fails.
                boolean checkOk = zipPath.length() < 5242880L;
                StatisticsLog.logDebug("UploadLogFile:文件大小 " + zipPath.length());
                if (!checkOk) {
                    reportResult(CloudytraceLogFileUploadListener.UploadLogFileResult.ZIP_TOO_LARGE);
                }
                return checkOk;
            } else {
                // A zip that is missing or not a regular file means zipping produced nothing
                // usable.
                reportResult(CloudytraceLogFileUploadListener.UploadLogFileResult.ZIP_FAILED);
                return false;
            }

        } catch (Exception e) {
            StatisticsLog.logErrorThrowable(e);
        }
        return false;
    }

    /**
     * 检查文件夹是否合法且不为空，否则上报失败结果
     *
     * @param folderPath 要检查的文件夹的路径
     * @return 文件夹的大小是否大于0
     */
    private boolean checkFolderNotEmpty(File folderPath) {
        try {
            if (folderPath.exists() && folderPath.isDirectory()) {
                // 10485760 bytes is 10 MiB; the returned value is taken as the folder size.
                long folderSize = FileUtils.getSizeWithinLimits(folderPath, 10485760L, 500);
                StatisticsLog.logDebug("UploadLogFile:文件夹大小 " + folderSize);
                boolean isNotEmpty = folderSize > 0;
                if (!isNotEmpty) {
                    // Zero means empty; a negative result from getSizeWithinLimits is reported as
                    // LOG_FILE_TOO_LARGE.
                    if (folderSize == 0) {
                        reportResult(CloudytraceLogFileUploadListener.UploadLogFileResult.EMPTY_DIRECTORY);
                    } else {
                        reportResult(CloudytraceLogFileUploadListener.UploadLogFileResult.LOG_FILE_TOO_LARGE);
                    }
                }
                return isNotEmpty;
            } else {
                // Covers both a missing path and a path that is a plain file.
                reportResult(CloudytraceLogFileUploadListener.UploadLogFileResult.FILE_NO_EXIST);
                return false;
            }
        } catch (Exception e) {
            StatisticsLog.logErrorThrowable(e);
        }
        return false;
    }

    /**
     * 日志异步压缩、上传后执行后续操作的接口
     */
    public interface UploadCallback {
        /**
         * 执行结束后的在回调方法
         */
        public void onComplete();
    }
}
