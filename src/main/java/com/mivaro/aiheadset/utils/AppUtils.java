/*
 * Static helpers built on the Android PackageManager and ActivityManager. They open store pages,
 * settings screens and launcher activities, read version and SDK data of installed packages,
 * inspect running tasks and processes, read a channel tag from the APK's zip entries, start APK
 * installs, and read BuildConfig fields by reflection. Most launch helpers build an Intent and add
 * FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity Context start it. Most also catch the start
 * failure, so they can report false or try a fallback instead of throwing. Version checks share
 * getVersionCode, which returns 0 for a package that is not installed.
 */
package com.mivaro.aiheadset.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtils {
    public static boolean openAppMarket(Context context, String packageName) {
        boolean isAppStoreOpened = false;

        if (isPackageInstalled(context, "com.sec.android.app.samsungapps")) {
            isAppStoreOpened = openSamsungAppDetail(context, packageName);
        }

        if (!isAppStoreOpened) {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                isAppStoreOpened = true;
            } catch (Exception e) {
                e.printStackTrace();
                String webUrl = "";
                switch (packageName) {
                    case "":
                        webUrl = "";
                        break;
                    case "com.baidu.BaiduMap":
                        webUrl = "";
                        break;
                    case "com.autonavi.minimap":
                        webUrl = "";
                        break;
                }
                intent.setData(Uri.parse(webUrl));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return isAppStoreOpened;
    }

    /**
     * 打开权限设置界面
     */
    public static boolean openPermissionSettings(Context context,String packageName){
        // Chooses an explicit vendor settings component by an exact, case-sensitive match on
        // Build.MANUFACTURER; any other value gets the system app-details screen for packageName.
        // If the start throws, for example because that component is absent on the device, it
        // opens the general application settings list instead. Returns false only when both
        // attempts fail.
        Intent intent = new Intent();
        LogUtils.debug(""+Build.MANUFACTURER);
        //适配各手机厂商的权限管理页面
        switch (Build.MANUFACTURER) {
            case "Xiaomi":
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                break;
            case "samsung":
                intent.setClassName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity");
                break;
            case "vivo":
                intent.setClassName("com.vivo.appfilter", "com.vivo.appfilter.activity.StartupManagerActivityRom30");
                break;
            case "OPPO":
                intent.setClassName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity");
                break;
            case "HUAWEI":
                intent.setClassName("", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                break;
            case "Meizu":
                intent.setClassName("", "com.meizu.safe.permission.SmartBGActivity");
                break;
            default:
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // ACTION_APPLICATION_DETAILS_SETTINGS identifies the app through a package: scheme
                // URI.
                intent.setData(Uri.parse("package:" + packageName));
                break;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Tries two store URL hosts in turn, each pinned to the store package with setPackage so no
     * browser can take the intent. isIntentAvailable is checked first, so an intent with no
     * handler is skipped without waiting for an exception. Returns true at the first successful
     * start and false if neither host resolves.
     */
    public static boolean openSamsungAppDetail(Context context, String packageName) {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId="
                + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.sec.android.app.samsungapps");
        boolean intentAvailable = isIntentAvailable(context, intent);
        LogUtils.verbose("intentAvailable = " + intentAvailable);

        if (intentAvailable) {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        Uri newUri = Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=" + packageName);

        Intent newIntent = new Intent(Intent.ACTION_VIEW, newUri);
        newIntent.setPackage("com.sec.android.app.samsungapps");
        boolean newIntentAvailable = isIntentAvailable(context, newIntent);
        LogUtils.verbose("newIntentAvailable = " + newIntentAvailable);

        if (newIntentAvailable) {
            try {
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    /**
     * True when at least one activity can handle the intent, which lets callers check before
     * calling startActivity.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        List<ResolveInfo> resolveInfo =
                context.getPackageManager().queryIntentActivities(intent
                        , PackageManager.GET_ACTIVITIES);
        return resolveInfo.size() > 0;
    }

    /**
     * NameNotFoundException is how PackageManager reports a package that is not installed, so that
     * path returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Requires the package to be installed and its versionCode to be at least 979. For example,
     * 978 logs the values and returns false, while 979 returns true. getVersionCode queries the
     * package a second time and yields 0 if the lookup fails, which also fails the check.
     */
    public static boolean isPackageVersionSupported(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            final int VERSION_CODE = 979;
            int appVersionCode = getVersionCode(context, packageName);
            if ((pi != null) && appVersionCode >= VERSION_CODE) {
                return true;
            }
            LogUtils.verbose("packageInfo = " + pi + " appVersionCode = " + appVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Falls back to an empty string when the lookup of this app's own package throws.
     */
    public static String getAppVersionName(Context context) {
        String appVersionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * For a package that is not installed this yields "null(0)": getVersionName returns null,
     * string concatenation prints it as "null", and getVersionCode returns 0.
     */
    public static String getVersionLabel(Context context, String packageName) {
        return getVersionName(context, packageName) + "(" + getVersionCode(context, packageName) + ")";
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.warn(packageName + " is not installed.");
            return null;
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.warn(packageName + " is not installed.");
            return 0;
        }
    }

    /**
     * 获取targetSdkVersion
     *
     * @param context context
     * @return targetSdkVersion
     */
    public static int getTargetSdkVersion(Context context) {
        // Stays 0 if the lookup of this app's own package fails, which makes isSdkVersionAbove
        // return false.
        int targetSdkVersion = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }


    /**
     * 检测sdk或targetSdkVersion 是否大于指定版本
     *
     * @param context         context
     * @param targetVersionSdk targetVersionSdk
     * @return 大于，返回true，否则false
     */
    public static boolean isSdkVersionAbove(Context context, int targetVersionSdk) {
        // Both the device API level and the app's targetSdkVersion must be strictly greater than
        // the argument. For example, with argument 23, a device on 24 running an app with
        // targetSdk 23 returns false.
        int currentApiVersionSdk = Build.VERSION.SDK_INT;
        return currentApiVersionSdk > targetVersionSdk
                && getTargetSdkVersion(context) > targetVersionSdk;
    }

    /**
     * 启动应用程序
     *
     * @param packageName 要启动的应用的包名
     */
    public static boolean launchPackage(Context context, String packageName) {
        // Passing 0 adds no flags beyond the FLAG_ACTIVITY_NEW_TASK that startActivityByComponent
        // always sets.
        return launchLauncherActivity(context, packageName, 0);
    }

    /**
     * 启动应用程序
     *
     * @param packageName 要启动的应用的包名
     */
    public static boolean launchLauncherActivity(Context context, String packageName, int extraflags) {
        // Queries MAIN/LAUNCHER activities restricted to packageName and launches only the first
        // match. Returns false when the package has no launcher entry. extraflags are OR-ed onto
        // NEW_TASK further down.
        LogUtils.debug("Start " + packageName);
        ResolveInfo ri = null;
        Intent mainintent = new Intent(Intent.ACTION_MAIN, null);
        mainintent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainintent.setPackage(packageName);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(mainintent, 0);
        Iterator<ResolveInfo> iterator = apps.iterator();
        if (iterator.hasNext()) {
            ri = iterator.next();
        }
        if (ri != null) {
            return startActivityByComponent(context, ri.activityInfo.packageName, ri.activityInfo.name, extraflags);
        }
        return false;
    }

    public static boolean startActivityByComponent(Context context, String packageName, String className) {
        return startActivityByComponent(context, packageName, className, 0);
    }

    /**
     * Starts an explicit component with action MAIN. NEW_TASK is always present and flags only add
     * to it: flags = FLAG_ACTIVITY_CLEAR_TOP gives NEW_TASK|CLEAR_TOP. Any exception becomes
     * false, including ActivityNotFoundException and SecurityException for a non-exported
     * activity.
     */
    public static boolean startActivityByComponent(Context context, String packageName, String className, int flags) {
        try {
            LogUtils.debug("Start " + packageName + "/" + className);
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName(packageName, className));
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
            flag |= flags;
            intent.addFlags(flag);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取正在显示的Activity ComponentName
     *
     * @param context Context
     * @return 获取不到任务列表时返回null.
     */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 21 the platform limits this list to the caller's own tasks, so activities of
        // other apps are usually not reported here.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            return runningTaskInfos.get(0).topActivity;
        }
        return null;
    }

    /**
     * 判断packageName对应程序、activity是否处于前台
     *
     * @param context     Context
     * @param packageName 程序包名
     * @param className   activity类名，为空则只检测包名。
     * @return 处于前台返回true，否则false.
     */
    public static boolean isTopActivity(Context context, String packageName, String className) {
        ComponentName cn = getTopActivity(context);
        // An empty packageName, or no readable top task, returns false before any comparison.
        if (TextUtils.isEmpty(packageName) || cn == null) {
            return false;
        }
        if (TextUtils.isEmpty(className)) {
            return packageName.equals(cn.getPackageName());
        } else {
            return packageName.equals(cn.getPackageName()) && className.equals(cn.getClassName());
        }
    }

    /**
     * 根据进程pid取得进程名
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Linear scan over the visible processes; returns null when no entry has this pid.
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * 当前程序是否运行在主进程下。
     *
     * @param context Context
     */
    public static boolean isMainProcess(Context context) {
        // Treats an unknown process name and any exception as the main process, so callers default
        // to main-process behaviour. Otherwise the main process is the one whose name equals the
        // package name, compared case-insensitively. A suffixed name such as pkg:remote gives
        // false.
        try {
            int pid = android.os.Process.myPid();
            String processName = getProcessName(context, pid);
            if (TextUtils.isEmpty(processName)) {
                return true;
            } else if (context.getPackageName().equalsIgnoreCase(processName)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Scans the installed APK as a zip for the first entry whose name starts with
     * META-INF/ppchannel and returns the text after its first underscore. For example,
     * META-INF/ppchannel_store_a gives store_a. No match, an I/O error, or a name without text
     * after an underscore all give an empty string.
     */
    public static String getChannelFromApk(Context context) {

        LogUtils.debug("getChannelFromApk");
        String channel = "";
        ZipFile zipfile = null;
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;

        try {
            // 从apk包中获取
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/ppchannel")) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // split drops trailing empty parts, so both "" and META-INF/ppchannel_ yield one element
        // and return "". The prefix contains no underscore, so split[0] always ends at the
        // separator.
        String[] split = channel.split("_");
        if (split == null || split.length < 2) return "";
        channel = channel.substring(split[0].length() + 1);
        LogUtils.debug("channel======" + channel);
        return channel;
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, String filename) {
        Intent intent = new Intent();  //Android应Android.intent.action.VIEW隐式intent
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(filename);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri =
                    FileProvider.getUriForFile(context, "com.mivaro.aiheadset.login.fileprovider", file);//兼容7.0
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");//intent类型为安装apk
        }
        context.startActivity(intent);
    }

    /**
     * Loads the BuildConfig class by name and reads its static EVN_SERVICE field. Field.get
     * ignores its argument for static fields. Any failure is logged and yields "", including a
     * missing class or field or a null value, whose toString throws.
     */
    public static String getEnvService() {
        try {
            ClassLoader classLoader = AppUtils.class.getClassLoader();
            Class buildConfig = classLoader.loadClass("com.mivaro.aiheadset.BuildConfig");
            Field declaredField = buildConfig.getDeclaredField("EVN_SERVICE");
            declaredField.setAccessible(true);
            String env = declaredField.get(buildConfig).toString();
            return env;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same reflective lookup for the DEBUG field. The cast unboxes the Boolean, and any failure
     * reports false.
     */
    public static boolean isDebugBuild() {
        try {
            ClassLoader classLoader = AppUtils.class.getClassLoader();
            Class buildConfig = classLoader.loadClass("com.mivaro.aiheadset.BuildConfig");
            Field declaredField = buildConfig.getDeclaredField("DEBUG");
            declaredField.setAccessible(true);
            return (boolean) declaredField.get(buildConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // CATEGORY_BROWSABLE limits matches to activities that accept links from a browser
        // context. With no handler, the ActivityNotFoundException is logged and nothing opens.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try {
            context.startActivity(intent);
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
        }

    }
}
