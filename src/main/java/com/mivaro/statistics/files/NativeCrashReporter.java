/*
 * Uploads native crash dumps as zip archives in two passes. It first retries every zip left in the
 * private dump-zip folder, deleting each one StatisticsUploader accepts. Then, for each dump in
 * the native crash folder, it writes a temporary sysData.txt holding the content passed through
 * base64Encode and a PageStatData record stamped with the dump's time, zips that file with the
 * dump into the dump-zip folder, deletes the dump and uploads the zip. A zip whose upload fails
 * stays in the folder for the first pass of a later call.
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * NativeCrash的上报
 */
public final class NativeCrashReporter {

    public static void uploadNativeCrashes(String content, Context context, String userAppVer, String appSid) {
        // 首先，如果当前有因上传失败，则上传zip目录下的文件，如果上传失败，则继续
        File dumpZipDir = new File(NativeCrashReporter.getNativeDumpZipDir(context));
        // getNativeDumpZipDir creates the folder when needed, so this check fails only if that
        // mkdir failed.
        if (dumpZipDir.exists()) {
            File[] nativeDumpZipArray = dumpZipDir.listFiles();
            for (File nativeDumpZipFile : nativeDumpZipArray) {
                boolean postCrash = StatisticsUploader.getInstance(StatisticsService.getInstance().appContext).reportNativeCrash(nativeDumpZipFile, userAppVer);
                if (postCrash) {
                    StatisticsLog.logDebugMessage("NativeCrash有遗留数据未上传，已上传成功!" + nativeDumpZipFile.getName());
                    // Deleting only on success keeps failed zips for the next call, and one
                    // failure does not stop the loop.
                    nativeDumpZipFile.delete();
                } else {
                    StatisticsLog.logErrorMessage("NativeCrash有遗留数据未上传，但上传失败: " + nativeDumpZipFile.getName());
                    // 继续上传下一条
                }
            }
        }
        File sysDataFile = null;
        // 其次，获取本次的dump文件数据
        String errorPath = NativeCrashHandler.getNativeDirectoryName(context);
        File errorDir = new File(errorPath);
        if (errorDir.exists()) {
            File[] errorFiles = errorDir.listFiles();
            for (File errorFile : errorFiles) {
                // The dump's modification time, formatted by StatisticsUtils, becomes both the
                // record's appId and the zip name prefix.
                String time = StatisticsUtils.formatAdjustedTime((errorFile.lastModified()));
                // 写入系统信息文件-sysData.txt
                sysDataFile = new File(context.getFilesDir().getAbsolutePath(), "sysData.txt");
                try {
                    PageStatData errorLog = new PageStatData();
                    errorLog.setAppId(time);
                    // writeFile deletes any earlier sysData.txt, so each dump gets a fresh file;
                    // every occurrence of the text null is removed from the record's string first.
                    FileUtils.writeFile(StatisticsUtils.base64Encode(content) + "\n" + errorLog.toString().replace("null", ""),
                            context.getFilesDir().getAbsolutePath(), "sysData.txt");
                } catch (IOException e1) {
                    StatisticsLog.logErrorMessage("写入系统信息文件失败: " + e1.toString());
                    if (sysDataFile.exists()) {
                        sysDataFile.delete();
                    }
                    continue;// 本条失败，继续处理下一条
                }
                // 写入完毕，进行zip和上传操作
                File zipFile = null;
                List<File> fileList = new ArrayList<File>();
                fileList.add(sysDataFile);  // 系统信息文件
                fileList.add(errorFile);    // dump文件
                try {
                    // The dump is deleted only after zipping succeeds, so an IOException while
                    // zipping keeps the dump in place for a later call; from here on the zip holds
                    // its only copy.
                    zipFile = ZipUtils.zipFiles(NativeCrashReporter.getNativeDumpZipDir(context), fileList, time + "-" + appSid + "-1" + ".zip");
                    errorFile.delete();
                    // 发送zip文件
                    boolean uploadStatus = StatisticsUploader.getInstance(StatisticsService.getInstance().appContext)
                            .reportNativeCrash(zipFile, userAppVer);
                    if (uploadStatus) {
                        StatisticsLog.logDebugMessage("上传NativeCrash的zip文件成功: " + zipFile.getName());
                        zipFile.delete();
                    } else {
                        StatisticsLog.logDebugMessage("上传NativeCrash的zip文件失败: " + zipFile.getName());
                    }
                } catch (IOException e) {
                    StatisticsLog.logErrorMessage("压缩NativeCrash的dump文件失败: " + e.toString());
                } finally {
                    // sysData.txt is removed after each dump whether zipping and upload succeeded
                    // or not.
                    if (sysDataFile.exists()) {
                        sysDataFile.delete();
                    }
                }
            }
        }
    }

    private static String getNativeDumpZipDir(Context context) {
        // A fixed subfolder of the application's files dir; mkdir creates only this last level,
        // which suffices because getFilesDir already exists.
        String nativeDumpZipDir = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/native_dump_zip_cloudytrace";
        File dir = new File(nativeDumpZipDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return nativeDumpZipDir;
    }
}
