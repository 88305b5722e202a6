/*
 * Pushes an app-icon badge count to the home screen through a launcher-specific channel: a
 * broadcast, a content provider call, or reflection on a stored notification. init must run first,
 * because the senders read the static context, package and class that it stores, and several
 * senders return early while the package is empty. updateBadgeNumber resolves the default home
 * launcher's package and dispatches on it. When that package matches none of the known launchers,
 * it falls back to the device manufacturer string instead.
 */
package com.mivaro.aiheadset.vui.convert;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 在一些国产手机上支持显示应用角标
 * 在一些国外手机上支持显示角标
 */
public class BadgeManager {
    /**
     * Set by init. While it is null the launcher lookup returns an empty string, which sends
     * dispatch to the manufacturer fallback.
     */
    static Context context;
    private static String targetPackageName;
    private static String targetClassName;
    /**
     * Read only by the reflective sender, which does nothing while this field is null.
     */
    private static Notification badgeNotification;

    /**
     * 初始化角标更新所需的应用信息。
     *
     * @param packageName 需要更新角标的应用包名
     * @param className   需要更新角标的应用启动类名
     * @param context     用于发送广播的 context
     */
    public static void init(String packageName, String className, Context context) {
        targetPackageName = packageName;
        BadgeManager.context = context;
        targetClassName = className;
    }

    /**
     * 获取手机默认桌面
     *
     * @return 默认桌面的包名，获取不到时返回空字符串
     */
    private static String getLauncherPackageName() {
        // 获取默认启动 launcher 信息
        String tag = "";
        // ACTION_MAIN with CATEGORY_HOME resolves to the activity that handles the home screen,
        // that is, the default launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        if (context == null) {
            return tag;
        }

        PackageManager packageManager = context.getPackageManager();
        ResolveInfo info = packageManager.resolveActivity(intent, 0);

        if (null == info.activityInfo) {
            return tag;
        }

        // A result from the package named "android" is the system's own chooser rather than a
        // launcher, so it also yields an empty string.
        if (info.activityInfo.packageName.equals("android")) {
            return tag;
        }
        tag = info.activityInfo.packageName;

        return tag;
    }

    /**
     * 根据桌面启动器或厂商更新应用角标数量.
     */
    public static void updateBadgeNumber(int badgeNumber) {
        LogUtils.debug("badgeNumber = " + badgeNumber);
        // Negative counts are dropped before any lookup; zero goes through and is sent as is.
        if (badgeNumber < 0) {
            return;
        }
        String launcherPackageName = getLauncherPackageName();
        // A String switch compares with equals, so the empty string from a failed lookup falls to
        // default.
        switch (launcherPackageName) {
            case "com.huawei.android.launcher":
                sendHuaweiBadge(badgeNumber);
                break;
            case "com.miui.home":
                setMiuiBadge(badgeNumber);
                break;
            case "com.android.launcher":
                sendHtcBadge(badgeNumber);
                break;
            case "com.sec.android.app.launcher":
                sendSamsungBadge(badgeNumber);
                break;
            case "com.google.android.apps.nexuslauncher": // 原生的
                sendBadgeCountUpdate(badgeNumber);
                break;
            default:
                // The manufacturer match is exact and case-sensitive; any value not listed leaves
                // the badge untouched.
                String manufacturer = Build.MANUFACTURER;
                switch (manufacturer) {
                    case "vivo":
                        sendVivoBadge(badgeNumber);
                        break;
                    case "OPPO":
                        sendOppoBadge(badgeNumber);
                        break;
                    case "Sony":
                        sendSonyBadge(badgeNumber);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * 在原生桌面（Android 8.0 及以上）更新应用角标
     */
    private static void sendBadgeCountUpdate(int badgeNumber) {
        if (TextUtils.isEmpty(targetPackageName)) {
            return;
        }
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        // Sent only on API level 26 and above, with the same action and extras as the other
        // BADGE_COUNT_UPDATE sender below.
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", badgeNumber);
        badgeIntent.putExtra("badge_count_package_name", targetPackageName);
        badgeIntent.putExtra("badge_count_class_name", targetClassName);
        context.sendBroadcast(badgeIntent);
    }


    /**
     * 在HTC手机上支持
     */
    private static void sendHtcBadge(int badgeNumber) {
        if (TextUtils.isEmpty(targetPackageName)) {
            return;
        }
        // Two broadcasts carry the same count, the first keyed by COMPONENT and the second by
        // packagename.
        Intent intent = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
        intent.putExtra("com.htc.launcher.extra.COMPONENT", targetPackageName);
        intent.putExtra("com.htc.launcher.extra.COUNT", badgeNumber);
        context.sendBroadcast(intent);

        Intent htcIntent = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
        htcIntent.putExtra("packagename", targetPackageName);
        htcIntent.putExtra("count", badgeNumber);
        context.sendBroadcast(htcIntent);
    }

    private static void setMiuiBadge(int badgeNumber) {
        try {
            if (badgeNotification == null) {
                return;
            }
            // Reads a field named extraNotification and invokes a method on it by name with one
            // int; a missing field or method throws, and the catch prints it.
            Object miuiNotification = badgeNotification.getClass().getDeclaredField("extraNotification")
                    .get(badgeNotification);
            Method method = miuiNotification.getClass()
                    .getDeclaredMethod("setMessageCoun", int.class);
            method.invoke(miuiNotification, badgeNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在华为手机上支持更新应用角标
     */
    private static void sendHuaweiBadge(int badgeNumber) {
        if (TextUtils.isEmpty(targetPackageName)) {
            return;
        }

        // The provider call takes package, class and count in a Bundle, and the String argument of
        // call is passed as null.
        Bundle extra = new Bundle();
        extra.putString("package", targetPackageName);
        extra.putString("class", targetClassName);
        extra.putInt("badgenumber", badgeNumber);

        context.getContentResolver()
                .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge",
                        null, extra);
    }

    /**
     * 在三星手机上更新应用角标
     */
    private static void sendSamsungBadge(int badgeNumber) {
        if (TextUtils.isEmpty(targetPackageName)) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeNumber);
        intent.putExtra("badge_count_package_name", targetPackageName);
        intent.putExtra("badge_count_class_name", targetClassName);
        context.sendBroadcast(intent);
    }

    /**
     * 在vivo手机上更新应用角标
     */
    private static void sendVivoBadge(int badgeNumber) {
        try {
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName",
                    targetPackageName);
            PackageManager packageManager = context.getPackageManager();
            // The class extra comes from this app's own launch intent rather than targetClassName.
            // A null launch intent throws inside the try and is printed.
            String className = packageManager.getLaunchIntentForPackage(context.getPackageName())
                    .getComponent()
                    .getClassName();
            intent.putExtra("className",
                    className);
            intent.putExtra("notificationNum", badgeNumber);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static boolean hasBroadcastReceiver(Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
        // True only if the package manager lists at least one receiver; a null or empty list
        // counts as none.
        return null != receivers && receivers.size() > 0;
    }


    /**
     * 在OPPO手机上更新应用角标，无接收者时改用 content provider
     */
    private static void sendOppoBadge(int badgeNumber) {
        try {
            Intent intent = new Intent("com.oppo.unsettledevent");
            // The package extra is this app's own package, not targetPackageName, and the count is
            // put under both number and upgradeNumber.
            intent.putExtra("pakeageName", context.getPackageName());
            intent.putExtra("number", badgeNumber);
            intent.putExtra("upgradeNumber", badgeNumber);

            // Broadcasts only when a receiver exists; otherwise the count goes to a badge content
            // provider, and any failure there is swallowed without logging.
            if (hasBroadcastReceiver(intent)) {
                context.sendBroadcast(intent);
            } else {
                try {
                    Bundle extras = new Bundle();
                    extras.putInt("app_badge_count", badgeNumber);
                    context.getContentResolver()
                            .call(Uri.parse("content://com.android.badge/badge"),
                                    "setAppBadgeCount",
                                    null,
                                    extras);
                } catch (Throwable t) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendSonyBadge(int badgeNumber) {
        boolean isShowMessage = false;
        // Any non-zero count sets SHOW_MESSAGE to true. The count travels as text, so 5 becomes
        // "5".
        if (badgeNumber != 0) {
            isShowMessage = true;
        }
        Intent intent = new Intent();
        intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE",
                isShowMessage);
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME",
                targetClassName);
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(badgeNumber));
        // The package extra is the context's own package, not targetPackageName. With no try here,
        // a null context throws out to the caller.
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
        context.sendBroadcast(intent);
    }

}
