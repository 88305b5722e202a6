/*
 * Drains one queue of statistics records persisted in the local store and uploads them. Subclasses
 * supply the queue name and sendData; run queries the store by that name, splits each stored value
 * into system info and payload, and deletes the row only when sendData reports success, so failed
 * rows stay for a later run. Empty or malformed rows are deleted without sending. uploadLogFile is
 * a shared helper for log-file records that gates on network type and zip size, uploads, cleans up
 * and reports to an optional listener.
 */
package com.mivaro.statistics.queue;

import android.database.Cursor;
import android.text.TextUtils;

import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.beans.LogFileData;
import com.mivaro.statistics.tools.StatisticDataStore;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.store.StatisticsUploader;
import com.mivaro.statistics.files.DeviceInfo2;
import com.mivaro.statistics.files.FileUtils;

import java.io.File;
import java.io.IOException;

public abstract class SendTask implements Runnable {
    protected String uploadKey;
    protected StatisticsUploader uploader;
    /**
     * Queried by queue name in run and used to delete rows once they are sent or found unusable.
     */
    public StatisticDataStore store;

    protected abstract boolean sendData(String sysInfo, String typeData, String uploadKey);

    public abstract String getQueueName();

    public SendTask(StatisticDataStore statisticDataStore, String uploadKey, StatisticsUploader statisticsUploader) {
        this.store = statisticDataStore;
        this.uploadKey = uploadKey;
        this.uploader = statisticsUploader;
    }

    @Override // java.lang.Runnable
    public void run() {
        Cursor cursor = this.store.queryByDataType(getQueueName());
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String stringValue = getStringValue(cursor, "value");
                    // getIntValue yields -1 when the _id column is missing; every delete below
                    // requires a positive id, so such rows are left alone.
                    int intValue = getIntValue(cursor, "_id");
                    if (!TextUtils.isEmpty(stringValue)) {
                        // Stored value: "sys_data:<sysInfo>!@!<queueName>:<typeData>"
                        String[] split = stringValue.split("!@!");
                        // Example: "sys_data:abc!@!sendQueueJs:{}" splits into two parts, giving
                        // sysInfo "abc" and typeData "{}"; any other part count deletes the row.
                        if (split.length != 2) {
                            if (intValue > 0) {
                                this.store.deleteById(intValue);
                            }
                        } else {
                            String sysInfo = split[0].replace("sys_data:", "");
                            String typeData = split[1].replace(getQueueName() + ":", "");
                            StatisticsLog.logDebugMessage("开始发送残留数据：sysInfo_" + sysInfo);
                            StatisticsLog.logDebugMessage("开始发送残留数据：typeData_" + typeData);
                            // Deletion waits for a true result, so a failed send keeps the row and
                            // the next run retries it.
                            if (sendData(sysInfo, typeData, this.uploadKey) && intValue > 0) {
                                this.store.deleteById(intValue);
                            }
                        }
                    } else if (intValue > 0) {
                        this.store.deleteById(intValue);
                    }
                }
            } catch (Exception e) {
                // Any exception ends the whole loop; rows not yet visited wait for the next run,
                // and finally still closes the cursor.
                StatisticsLog.logErrorThrowable(e);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Returns -1 instead of throwing when the column is absent, which callers treat as no valid
     * id.
     */
    public static int getIntValue(Cursor cursor, String str) {
        int columnIndex = cursor.getColumnIndex(str);
        if (columnIndex >= 0) {
            return cursor.getInt(columnIndex);
        }
        return -1;
    }

    public static String getStringValue(Cursor cursor, String str) {
        int columnIndex = cursor.getColumnIndex(str);
        if (columnIndex >= 0) {
            return cursor.getString(columnIndex);
        }
        return "";
    }

    /**
     * Sends only on wifi or when the record asks to be sent immediately; otherwise it reports
     * UPLOAD_IT_LATER, returns false and keeps the row. True comes only from a successful upload,
     * after which the zip, the row and, if requested, the source path are deleted. silent
     * suppresses every listener callback.
     */
    public final boolean uploadLogFile(long recordId, LogFileData logFileData, String sysInfo, CloudytraceLogFileUploadListener cloudytraceLogFileUploadListener, boolean silent) throws IOException {
        String networkType = DeviceInfo2.getNetworkType(StatisticsService.getInstance().appContext);
        StatisticsLog.logDebug("UploadLogFile:检测网络环境：当前网络" + networkType + " 是否立即发送：" + logFileData.isSendImmediately());
        if (TextUtils.equals(networkType, DeviceInfo2.NetworkTypes.wifi) || logFileData.isSendImmediately()) {
            StatisticsLog.logDebug("UploadLogFile:网络验证通过开始压缩文件。。。");
            File sourceFile = new File(logFileData.getLogPath());
            File zipFile = new File(logFileData.getLogZipPath());
            // A zip that is missing, not a regular file or at least 5 MB is never sent: it is
            // deleted with its row, and false is returned without a callback.
            if (LogFileSendTask.isUploadable(zipFile)) {
                boolean uploaded = StatisticsUploader.reportLogFile(sysInfo, zipFile, this.uploadKey);
                if (uploaded) {
                    notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.SUCCESS, cloudytraceLogFileUploadListener, silent);
                    StatisticsLog.logDebug("UploadLogFile:上传成功 " + logFileData.getLogZipPath());
                    if (logFileData.isDeleteLogSourceFile()) {
                        // SUCCESS has already been reported at this point, so a failed source
                        // deletion adds a second DELETE_FAILED callback.
                        if (!FileUtils.deleteRecursively(sourceFile)) {
                            notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.DELETE_FAILED, cloudytraceLogFileUploadListener, silent);
                        }
                        StringBuilder sb = new StringBuilder("UploadLogFile:开始删除源文件夹 ");
                        sb.append(sourceFile);
                        sb.append(":");
                        sb.append(!sourceFile.exists());
                        StatisticsLog.logDebug(sb.toString());
                    }
                    FileUtils.deleteRecursively(zipFile);
                    StringBuilder sb2 = new StringBuilder("UploadLogFile:开始删除zip包 ");
                    sb2.append(zipFile);
                    sb2.append(":");
                    sb2.append(!zipFile.exists());
                    StatisticsLog.logDebug(sb2.toString());
                    StatisticsLog.logDebug("UploadLogFile:开始删除数据记录" + recordId);
                    // The row is removed only after a successful upload; a failed upload keeps
                    // both the zip and the row.
                    this.store.deleteById(recordId);
                } else {
                    StatisticsLog.logDebug("UploadLogFile:上传失败 " + logFileData.getLogZipPath());
                }
                return uploaded;
            }
            FileUtils.deleteRecursively(zipFile);
            StringBuilder sb3 = new StringBuilder("UploadLogFile:开始删除zip包 ");
            sb3.append(zipFile);
            sb3.append(":");
            sb3.append(!zipFile.exists());
            StatisticsLog.logDebug(sb3.toString());
            this.store.deleteById(recordId);
            StatisticsLog.logDebug("UploadLogFile:开始删除数据记录 " + recordId);
            return false;
        }
        notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult.UPLOAD_IT_LATER, cloudytraceLogFileUploadListener, silent);
        return false;
    }

    private static void notifyResult(CloudytraceLogFileUploadListener.UploadLogFileResult uploadLogFileResult, CloudytraceLogFileUploadListener cloudytraceLogFileUploadListener, boolean silent) {
        // A null listener or a silent value of true turns every result report into a no-op.
        if (cloudytraceLogFileUploadListener == null || silent) {
            return;
        }
        cloudytraceLogFileUploadListener.getUploadLogFileResult(uploadLogFileResult.getCode());
    }

    @Override
    public int hashCode() {
        // Tasks of the same queue share a hash code, since it comes only from the queue name.
        return getQueueName().hashCode();
    }
}
