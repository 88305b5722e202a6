/*
 * Keeps one process-wide map from app display names to package names. init stores the application
 * context, registers a receiver for package add, remove and replace broadcasts, builds the list of
 * strings stripped from names, and loads the map. The receiver rebuilds the whole map on each
 * broadcast. destroy unregisters the receiver and clears the map. getPackageName works only
 * between init and destroy.
 */
package com.mivaro.aiheadset.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalAppManager {
  private Context context;
  private Map<String, String> mAppMap;
  private List<String> appNameExcludeChars;
  private BroadcastReceiver mAppReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      LogUtils.info("Receive action " + intent.getAction() + ", refresh APP list.");
      // The whole map is replaced with a fresh one rather than edited in place.
      mAppMap = LocalAppManager.this.getAllInstalledApps();
    }
  };

  /**
   * The instance is created the first time getInstance touches this holder, and class
   * initialization makes that happen once.
   */
  private static class InstanceHoler {
    private static LocalAppManager INSTANCE = new LocalAppManager();
  }

  private LocalAppManager() {
  }

  public static LocalAppManager getInstance() {
    return InstanceHoler.INSTANCE;
  }

  public void init(Context context) {
    // Keeping the application context stops the singleton from holding an activity; the receiver
    // is registered on that same context so that destroy can unregister it.
    this.context = context.getApplicationContext();
    IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
    filter.addDataScheme("package");
    context.getApplicationContext().registerReceiver(mAppReceiver, filter);

    appNameExcludeChars = new ArrayList<>();
    // The configured strings plus these characters are what cleanAppName strips, so this list must
    // be filled before getAllInstalledApps runs on the next line.
    appNameExcludeChars.addAll(Arrays.asList(context.getResources().getStringArray(R.array.app_name_exclude_array)));
    appNameExcludeChars.add("@");
    appNameExcludeChars.add("?");
    appNameExcludeChars.add("<");
    appNameExcludeChars.add("'");
    appNameExcludeChars.add("\"");
    mAppMap = getAllInstalledApps();
  }

  public void destroy() {
    context.getApplicationContext().unregisterReceiver(mAppReceiver);
    mAppMap = null;
  }

  private Map<String, String> getAllInstalledApps() {
    PackageManager packageManager = context.getPackageManager();
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    List<ResolveInfo> resolves = packageManager.queryIntentActivities(mainIntent, 0);

    List<String> systemApps = Arrays.asList(context.getResources().getStringArray(R.array.system_app_array));
    Map<String, String> appMap = new HashMap<String, String>();

    // Entries of the form name=package from a resource array are added first, so a launcher app
    // with the same label overwrites them later; entries that do not split into exactly two parts,
    // such as "a=b=c", are skipped.
    List<String> inNearAppList = Arrays.asList(context.getResources().getStringArray(R.array.innear_page_array));
    for (String inNearApp : inNearAppList) {
      String[] appInfo = inNearApp.split("=");
      if (appInfo.length == 2) {
        appMap.put(appInfo[0], appInfo[1]);
      }
    }

    for (ResolveInfo res : resolves) {
      String appName = packageManager.getApplicationLabel(res.activityInfo.applicationInfo).toString();
      String packageName = res.activityInfo.applicationInfo.packageName;
      // Packages listed in system_app_array are left out; every other app is found under both its
      // raw label and its cleaned label, so "App@Home" is also stored as "AppHome".
      if (!systemApps.contains(packageName)) {
        appMap.put(appName, packageName);
        String newName = cleanAppName(appName);
        if (!newName.equals(appName)) {
          appMap.put(newName, packageName);
        }
      }
    }
    return appMap;
  }

  /**
   * Each exclude string is removed wherever it occurs, in list order.
   */
  private String cleanAppName(String appName) {
    for (String excludeChar : appNameExcludeChars) {
      if (appName.contains(excludeChar)) {
        appName = appName.replace(excludeChar, "");
      }
    }
    return appName;
  }

  /**
   * Tries the exact name, then upper case, then lower case, so "Maps" finds a key stored as "MAPS"
   * or "maps" but not "MapS"; returns null when nothing matches.
   */
  public String getPackageName(String appName) {
    if (mAppMap == null) {
      // mAppMap is null before init and after destroy.
      throw new IllegalStateException("LocalAppLoader is not initialized yet.");
    }
    String pkgName = mAppMap.get(appName);
    if (pkgName == null) {
      pkgName = mAppMap.get(appName.toUpperCase());
    }
    if (pkgName == null) {
      pkgName = mAppMap.get(appName.toLowerCase());
    }
    return pkgName;
  }

  /**
   * 获取应用程序名称
   */
  public static synchronized String getAppName(Context context) {
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      int labelRes = packageInfo.applicationInfo.labelRes;
      return context.getResources().getString(labelRes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
