/*
 * Keeps a singleton map from app display names to package names. init must run first: it stores
 * the application context, builds the list of text to strip from labels, loads the map and
 * registers a receiver that rebuilds the map whenever a package is added, removed or replaced. The
 * map holds entries from a name=value resource array, then each launcher app's label and its
 * stripped form, skipping packages listed as system apps. getPackageName and searchApps read the
 * map; release unregisters the receiver and clears it.
 */
package com.mivaro.aiheadset.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App名字和包名映射工具类
 */
public class LocalAppLoader {

    /**
     * Null until init and again after release; each rebuild replaces it with a new map rather than
     * changing it in place.
     */
    private Map<String, String> appMap;
    private List<String> excludeList;
    private Context context;

    private LocalAppLoader() {
    }

    /**
     * The holder class is loaded on the first getInstance call, and class initialization
     * guarantees a single instance.
     */
    private static class SingletonHolder {
        private static LocalAppLoader instance = new LocalAppLoader();
    }

    public static LocalAppLoader getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();

        // init recevier
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: URIs, so without this scheme the filter would match
        // none of them.
        intentFilter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(packageReceiver, intentFilter);

        // The list must be filled before loadAppMap, because removeExcluded reads it for every
        // label.
        excludeList = new ArrayList<>();
        excludeList.addAll(Arrays.asList(context.getResources().getStringArray(R.array.app_name_exclude_array)));
        excludeList.add("@");
        excludeList.add("?");
        excludeList.add("<");
        excludeList.add("'");
        excludeList.add("\"");

        // load app package name
        appMap = loadAppMap();

        LogUtils.debug("mAppMap = " + appMap);
    }

    public void release() {
        context.getApplicationContext().unregisterReceiver(packageReceiver);
        appMap = null;
    }

    private Map<String, String> loadAppMap() {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        List<String> systemAppList = Arrays.asList(context.getResources().getStringArray(R.array.system_app_array));

        Map<String, String> appMap = new HashMap<>();

        // Inner page entries go in first, so a launcher label equal to one of their names
        // overwrites it. Only entries that split into exactly two parts are kept: "a=b=c" gives 3
        // and "a=" gives 1.
        List<String> innearPageArray = Arrays.asList(context.getResources().getStringArray(R.array.innear_page_array));
        for (String app : innearPageArray) {
            String[] str = app.split("=");
            if (str.length == 2) {
                appMap.put(str[0], str[1]);
            }
        }

        for (ResolveInfo ri : resolveInfoList) {
            String name = packageManager.getApplicationLabel(ri.activityInfo.applicationInfo).toString();
            String packageName = ri.activityInfo.applicationInfo.packageName;

            if (systemAppList.contains(packageName)) {
                continue;
            }

            // Both the raw label and its stripped form map to the package, so label "Foo?" adds
            // the keys "Foo?" and "Foo"; when two apps share a key, the one listed later wins.
            appMap.put(name, packageName);
            String simpleName = removeExcluded(name);
            if (!simpleName.equals(name)) {
                appMap.put(simpleName, packageName);
            }
        }

        return appMap;
    }

    // 去除APP名称中的多余字符
    private String removeExcluded(String appName) {
        // Deletes every occurrence of each excluded string in list order; a label made only of
        // excluded text becomes empty and is still stored as a key.
        String newName = appName;
        for (String exclude : excludeList) {
            if (newName.contains(exclude)) {
                newName = newName.replace(exclude, "");
            }
        }
        return newName;
    }

    // 获取APP包名
    public String getPackageName(String appName) {
        if (appMap == null) {
            throw new IllegalStateException("LocalAppLoader is not initialized yet.");
        }

        // Tries the query as given, then upper-cased, then lower-cased; keys are not normalized,
        // so "foo" finds the key "FOO" or "foo" but never "Foo". Null means no match.
        String packageName = appMap.get(appName);
        if (packageName == null) {
            packageName = appMap.get(appName.toUpperCase());
        }
        if (packageName == null) {
            packageName = appMap.get(appName.toLowerCase());
        }
        return packageName;
    }

    public Map<String, String> searchApps(String appName) {
        Map<String, String> resultMap = new HashMap<>();
        // Matches by substring in either direction, with case variants on each side: the query
        // "Mus" finds the key "Music", and so does the query "Play Music".
        for (Map.Entry<String, String> entry : appMap.entrySet()) {
            if (entry.getKey().contains(appName) || entry.getKey().contains(appName.toUpperCase())
                    || entry.getKey().contains(appName.toLowerCase()) || appName.contains(entry.getKey())
                    || appName.contains(entry.getKey().toUpperCase())
                    || appName.contains(entry.getKey().toLowerCase())) {
                LogUtils.debug("entry.getKey() = " + entry.getKey());
                resultMap.put(entry.getKey(), entry.getValue());
            }
        }
        return resultMap;
    }

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the three registered actions triggers a full reload of the map.
            LogUtils.info("Receive action " + intent.getAction() + ", refresh APP list.");
            appMap = loadAppMap();
        }
    };

    /**
     * Synchronized on the class and independent of init; returns null when the package manager
     * doesn't know the package.
     */
    public synchronized static Bitmap getAppIcon(Context context, String packageName) {
        ApplicationInfo info;

        PackageManager pm = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            info = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        if (info != null) {
            Drawable icon = pm.getApplicationIcon(info);
            if (icon instanceof BitmapDrawable) {
                return ((BitmapDrawable) icon).getBitmap();
            }
            // an adaptive icon (API 26 on) is no BitmapDrawable: it is drawn into a bitmap
            Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.draw(canvas);
            return bitmap;
        }

        return null;
    }

}
