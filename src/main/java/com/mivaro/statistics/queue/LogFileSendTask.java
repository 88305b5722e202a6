/*
 * Uploads stored log-file records, where each row names a zip file whose upload and cleanup are
 * handed to SendTask.uploadLogFile instead of the base sendData path. run walks every row of the
 * "sendQueueLogFile" queue, deletes rows that are empty, malformed or point to a missing zip, and
 * passes the rest to uploadLogFile with callbacks enabled. isUploadable is the size gate
 * uploadLogFile applies before sending. The optional listener receives upload results; with the
 * three-argument constructor it stays null and no callbacks fire.
 */
package com.mivaro.statistics.queue;

import android.database.Cursor;
import android.text.TextUtils;

import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.beans.LogFileData;
import com.mivaro.statistics.tools.StatisticDataStore;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.store.StatisticsUploader;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public final class LogFileSendTask extends SendTask {
    /**
     * Null unless the four-argument constructor is used; notifyResult skips callbacks when it is
     * null.
     */
    private CloudytraceLogFileUploadListener listener;

    public LogFileSendTask(StatisticDataStore statisticDataStore, String uploadKey, StatisticsUploader statisticsUploader) {
        super(statisticDataStore, uploadKey, statisticsUploader);
    }

    public LogFileSendTask(StatisticDataStore statisticDataStore, String uploadKey, StatisticsUploader statisticsUploader, CloudytraceLogFileUploadListener cloudytraceLogFileUploadListener) {
        super(statisticDataStore, uploadKey, statisticsUploader);
        this.listener = cloudytraceLogFileUploadListener;
    }

    @Override // com.mivaro.statistics.queue.SendTask, java.lang.Runnable
    public final void run() {
        Cursor cursor = this.store.queryByDataType("sendQueueLogFile");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Starts at -1 so the catch below still has an id to pass to deleteById if
                    // reading the row fails first.
                    int intValue = -1;
                    try {
                        String stringValue = getStringValue(cursor, "value");
                        intValue = getIntValue(cursor, "_id");
                        if (TextUtils.isEmpty(stringValue)) {
                            this.store.deleteById(intValue);
                        } else {
                            StatisticsLog.logDebug("从数据库取出单条LogFileInfo信息：" + stringValue);
                            String[] split = stringValue.split("!@!");
                            StatisticsLog.logDebug("解析LogFileInfo信息：" + Arrays.toString(split));
                            // Trailing empty parts are dropped by split, so "sys_data:a!@!" gives
                            // one part and the row is deleted.
                            if (split.length != 2) {
                                StatisticsLog.logDebug("字段损坏开始删除数据记录" + intValue);
                                this.store.deleteById(intValue);
                            } else {
                                String sysInfo = split[0].replace("sys_data:", "");
                                String logFileJson = split[1].replace("sendQueueLogFile:", "");
                                StatisticsLog.logDebug("LogFile:systemInfo:" + sysInfo + "  LogFileData:" + logFileJson);
                                LogFileData logFileData = LogFileData.fromJson(logFileJson);
                                // A null parse result leaves the row in place, so it is seen again
                                // on every run.
                                if (logFileData != null) {
                                    File file = new File(logFileData.getLogZipPath());
                                    StatisticsLog.logDebug("LogFile:检测" + logFileData.getLogZipPath() + "文件是否存在");
                                    if (file.exists()) {
                                        try {
                                            StatisticsLog.logDebug("LogFile:文件存在,开始上传");
                                            // uploadLogFile deletes the row itself on success or
                                            // when the zip fails the size check; when it defers
                                            // for network reasons the row stays.
                                            uploadLogFile(intValue, logFileData, sysInfo, this.listener, false);
                                        } catch (IOException e2) {
                                            // An IOException drops the record, while any other
                                            // exception below is only logged, so the row is
                                            // retried on a later run.
                                            StatisticsLog.logErrorWithMessage("Error on uploadFile:", e2);
                                            StatisticsLog.logDebug("LogFile:开始删除数据记录" + intValue);
                                            this.store.deleteById(intValue);
                                        } catch (Exception e3) {
                                            StatisticsLog.logErrorWithMessage("Error on uploadFile:", e3);
                                        }
                                    } else {
                                        StatisticsLog.logDebug("LogFile:文件不存在,开始删除数据记录" + intValue);
                                        this.store.deleteById(intValue);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any other failure while handling a row deletes it and moves on to the
                        // next row, so one bad record cannot stop the loop.
                        StatisticsLog.logErrorThrowable(e);
                        StatisticsLog.logDebug("UploadLogFile:开始删除数据记录" + intValue);
                        this.store.deleteById(intValue);
                    }
                }
            } catch (Exception e4) {
                // Reached only if the cursor itself fails; the finally block still closes it.
                StatisticsLog.logErrorThrowable(e4);
            } finally {
                cursor.close();
            }
        }
    }

    // Only existing regular files smaller than 5 MB are uploaded.
    public static boolean isUploadable(File file) {
        try {
            if (file.exists() && file.isFile()) {
                // 5242880 is 5 × 1024 × 1024; a file of exactly that size is rejected, as is a
                // directory at the path.
                boolean uploadable = file.length() < 5242880;
                StatisticsLog.logDebug("UploadLogFile:文件大小 " + file.length());
                return uploadable;
            }
        } catch (Exception e) {
            StatisticsLog.logErrorThrowable(e);
        }
        return false;
    }

    @Override // com.mivaro.statistics.queue.SendTask
    protected final boolean sendData(String sysInfo, String typeData, String uploadKey) {
        // Unused by this class, since run is overridden and uploads through uploadLogFile instead.
        return false;
    }

    @Override // com.mivaro.statistics.queue.SendTask
    public final String getQueueName() {
        return "sendQueueLogFile";
    }
}
