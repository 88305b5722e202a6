/*
 * Sends native crash dumps as text instead of zips: each file in the native crash folder is read
 * whole, passed through base64Encode and stored in a PageStatData record whose appId is the dump's
 * formatted time, and reportCrash sends that record's string, with literal null text removed,
 * along with the caller's content. A dump is deleted only when reportCrash returns true, so failed
 * ones remain for a later call.
 */
package com.mivaro.statistics.files;

import android.content.Context;

import com.mivaro.statistics.beans.PageStatData;
import com.mivaro.statistics.funtion.NativeCrashHandler;
import com.mivaro.statistics.store.StatisticsUploader;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * NativeCrash上传
 */
public final class NativeCrashUploader {

    /**
     * 发送NativeCrash信息，读取文件出错时停止处理
     */
    public static boolean uploadNativeCrashData(String content, Context context, String userAppVer) {
        String errorPath = NativeCrashHandler.getNativeDirectoryName(context);
        File errorDir = new File(errorPath);
        String time;
        if (errorDir.exists()) {
            File[] errorFiles = errorDir.listFiles();
            for (File errorFile : errorFiles) {
                time = StatisticsUtils.formatAdjustedTime((errorFile.lastModified()));
                FileReader reader = null;
                try {
                    reader = new FileReader(errorFile);
                    char[] tempchars = new char[500];
                    StringBuffer buffer = new StringBuffer();
                    int charRead = 0;
                    // Reads 500 chars at a time and appends only the count read: a 1200-char dump
                    // arrives as 500, 500 and 200 before read returns -1.
                    while ((charRead = reader.read(tempchars)) > 0) {
                        buffer.append(tempchars, 0, charRead);
                    }
                    String dumpMsg = buffer.toString();
                    reader.close();

                    StringBuffer logBuffer = new StringBuffer();
                    logBuffer.append(time).append('|').append(StatisticsUtils.base64Encode(dumpMsg));
                    PageStatData errorLog = new PageStatData();
                    errorLog.setAppId(time);
                    errorLog.setAppVersion(StatisticsUtils.base64Encode(dumpMsg));
                    boolean uploadStatus = StatisticsUploader.getInstance(StatisticsService.getInstance().appContext)
                            .reportCrash(content, errorLog.toString().replace("null", ""), userAppVer);
                    if (uploadStatus) {
                        errorFile.delete();
                    }
                } catch (FileNotFoundException e) {
                    StatisticsLog.logErrorMessage("sendNativeCrashData error : file not found!");
                    // A dump that cannot be opened or read ends the whole pass, leaving it and
                    // later dumps for the next call; the method returns true here as on every
                    // other path.
                    return true;
                } catch (IOException e) {
                    StatisticsLog.logErrorMessage("sendNativeCrashData error :IOException!");
                    return true;
                } finally {
                    // Closing again here covers the paths that leave before the close after
                    // reading.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return true;
    }
}
