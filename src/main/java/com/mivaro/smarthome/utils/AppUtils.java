/*
 * Static helpers with no shared state that read facts about the installed app, manage the soft
 * keyboard and check whether the app is in front. The version, metadata and build-time helpers
 * look up the fixed package name "com.mivaro.smarthome" rather than the caller's own package. The
 * install check and the APK path lookup take the package to inspect as an argument. Where a helper
 * catches a failure, it returns a default (-1, an empty string, false or null) instead of
 * throwing. getAppInfo reuses getVerName, and the foreground check uses the application context
 * held by AppContextHolder.
 */
package com.mivaro.smarthome.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件名：AppUtils.java
 */
public class AppUtils {

    /**
     * 功能： 获取当前版本号
     *
     * @param context
     * @return 当前程序版本号
     */
    public static int getCurrentVerCode(Context context) {
        // Stays -1 when the package lookup fails, so callers can tell a missing package from a
        // real version code.
        int currentVerCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.mivaro.smarthome", 0);
            // 当前版本号
            currentVerCode = packageInfo.versionCode;
            LogX.i("getVerName-----currentVerCode->", Integer.toString(currentVerCode));
        } catch (PackageManager.NameNotFoundException e) {
            LogX.e(context, e.getMessage());
        }
        return currentVerCode;
    }

    /**
     * 功能： 取得软件版本名称
     *
     * @param context
     * @return
     */
    public static String getVerName(Context context) {
        // Stays empty if the package is not found.
        String currentVerName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.mivaro.smarthome", 0);
            // 当前版本名称
            currentVerName = packageInfo.versionName;
            LogX.i("getVerName-----currentVerName->", currentVerName);
        } catch (PackageManager.NameNotFoundException e) {
            LogX.e(context, e.getMessage());

        }
        return currentVerName;
    }

    /**
     * 获取 releaseTime 元数据
     *
     * @return
     */
    public static String getReleaseTime(Context context) {

        String releaseTime = "";
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo("com.mivaro.smarthome", PackageManager.GET_META_DATA);
            // Reads the manifest meta-data entry keyed "releaseTime". Bundle.getString gives null
            // when that key is absent, so the result can be null as well as empty.
            releaseTime = applicationInfo.metaData.getString("releaseTime");
            LogX.i("getReleaseTime","releaseTime" + releaseTime);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return releaseTime;
    }

    /**
     * 获取appBuild 时间
     *
     * @return
     */
    public static String getAppBuildTime(Context context) {
        String appBuildTime = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo("com.mivaro.smarthome", 0);
            // 当前apk安装路径
            ZipFile zf = new ZipFile(appInfo.sourceDir);
            // The build time is taken from the timestamp stored on the APK's manifest entry, in
            // milliseconds since the epoch, not from the install time.
            ZipEntry ze = zf.getEntry("META-INF/MANIFEST.MF");
            long time = ze.getTime();
            SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
            // Replaces the locale's default pattern with a fixed, zero-padded 24-hour form,
            // rendered in the device's default time zone.
            formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
            appBuildTime = formatter.format(new Date(time));
            zf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appBuildTime;
    }

    /**
     * 功能： 判断软件是否已安装
     *
     * @param context
     * @return true 或 false
     */
    public static boolean isInstalled(Context context, String name) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Starts as true and is cleared only when getPackageInfo throws, which happens for an
        // unknown package name.
        boolean installed = true;
        try {
            packageManager.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
            installed = false;
        }

        return installed;
    }

    public static String getSourceApkPath(Context context, String packageName)
    {
        // A null or empty name returns null without querying the package manager.
        if (TextUtils.isEmpty(packageName))
            return null;

        try
        {
            return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 安装应用程序
     *
     */
    public static void installApk(Context context, String path)

    {
        // 描述:打开apk文件.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 功能：隐藏输入法面板
     *
     * @param context
     * @return
     */
    public static boolean hideInputMethod(Context context) {
        boolean result = false;
        // The context must be an Activity, or this cast throws. The method returns false without
        // touching the keyboard when nothing has focus or the focused view has no window token.
        View view = ((Activity) context).getCurrentFocus();
        if (view == null)
            return result;
        IBinder token = view.getWindowToken();
        if (token == null)
            return result;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            result = imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return result;
    }

    /**
     * 功能：显示输入法面板
     *
     * @param context
     */
    public static void showInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than forces the keyboard, so calling it while the keyboard is
        // already visible can hide it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 功能：显示键盘（即弹出键盘界面）
     */
    public static void showInputMethod(final EditText editText) {
        // The EditText is made focusable and focused first, because showSoftInput acts on the view
        // that holds input focus.
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * 获取app手机 型号信息及版本信息供参考
     *
     * @return
     */
    public static String getAppInfo() {
        // Builds one bracketed line: the app version, then the manufacturer and model, then the
        // Android release. Html.fromHtml turns each &nbsp; into a non-breaking space, giving
        // four-space gaps between fields.
        StringBuilder content = new StringBuilder("");
        // 版本信息
        content.append("[ app版本:" + getVerName(AppContextHolder.getInstance().getContext().getApplicationContext()));

        // 设备信息
        content.append(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;手机品牌/型号:" + DeviceUtil.getManufacturer() + "&nbsp;"
                + DeviceUtil.getModel()));

        // 系统版本信息
        content.append(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;系统版本: Android "+ Build.VERSION.RELEASE +" ]"));
        LogX.i("getAppInfo ", "getAppInfo==>>" + content.toString());
        return content.toString();
    }

    /**
     * 判断app是否处于前台
     *
     * @return
     */
    public static boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) AppContextHolder.getInstance().getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String pkgName = AppContextHolder.getInstance().getContext().getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as not in the foreground.
        if (appProcesses == null)
            return false;

        // The app counts as foreground only when a process named exactly after the package has
        // foreground importance. A process in any other state, or a differently named process,
        // does not match.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(pkgName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }
}
