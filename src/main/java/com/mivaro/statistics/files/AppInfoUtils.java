/*
 * Reads this app's own package metadata and process state through the platform PackageManager and
 * ActivityManager. The name, version name and version code getters share one package lookup with
 * no flags, swallow every exception and return an empty string on failure. The channel getter
 * reads a single application meta-data entry. The background check matches the current pid against
 * the running-process list.
 */
package com.mivaro.statistics.files;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mivaro.statistics.tools.StatisticsLog;

import java.util.List;

/**
 * 功能：抽取移动统计应用信息工具类
 */
public final class AppInfoUtils {

    /**
     * 获取应用名称
     *
     * @param context Context
     * @return 应用名称
     */
    public static String getAppName(Context context) {
        String temp = "";
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            temp = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception ignored) {
        }
        return temp;
    }

    /**
     * 获取渠道名
     *
     * @param context Context
     * @return 渠道
     */
    public static String getChannel(Context context) {
        Object temp = "";
        try {
            // The value is held as Object because meta-data entries may be any bundle type.
            // toString converts numbers as well as strings, and missing meta-data or a missing key
            // yields an empty string.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                temp = applicationInfo.metaData.get("Suning_MobAd_CHANNEL");
            }
        } catch (Exception ignored) {
        }
        return temp == null ? "" : temp.toString();
    }

    /**
     * 获取版本名
     *
     * @param context Context
     * @return 版本名称
     */
    public static String getVersionName(Context context) {
        String temp = "";
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            temp = packageInfo.versionName;
        } catch (Exception ignored) {
        }
        return temp;
    }

    /**
     * 获取版本号
     *
     * @param context Context
     * @return 版本号
     */
    public static String getVersionCode(Context context) {
        String temp = "";
        try {
            PackageInfo packageInfo = getPackageInfo(context);
            // Uses the int versionCode field, converted to its decimal text.
            temp = String.valueOf(packageInfo.versionCode);
        } catch (Exception ignored) {
        }
        return temp;
    }

    /**
     * Flags of 0 request only the basic package fields, which is enough for the label and version
     * values read by the callers; NameNotFoundException is left for them to handle.
     */
    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo;
        PackageManager packageManager = context.getPackageManager();
        packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packageInfo;
    }

    /**
     * 判断程序是否在后台运行
     *
     * @param context Context
     * @return 是否在后台
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list, or a list with no entry for this pid, is reported as foreground by
        // returning false.
        if (appProcesses == null) {
            return false;
        }
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.pid == myPid) {
                StatisticsLog.logDebugMessage("后台判断appProcess.importance=" + appProcess.importance);
                // Only FOREGROUND and VISIBLE importance count as in front; any other level, such
                // as service or cached, counts as background.
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        return false;
    }
}
