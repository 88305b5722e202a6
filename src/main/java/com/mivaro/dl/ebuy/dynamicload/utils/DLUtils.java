/*
 * Static helpers for plugin APKs. They read package info, icon and label from an archive file that
 * is not installed, map a plugin activity class to the intent action used to launch a proxy
 * activity, copy a stream into a file, and check which activity is on top of the front task. The
 * icon and label helpers both call getPackageInfo, then point the ApplicationInfo at the archive
 * path before asking PackageManager. The action lookup goes from class name to Class, then to a
 * type code, then to an action string, and yields null when a step fails. Every method is static
 * and no state is shared.
 */
package com.mivaro.dl.ebuy.dynamicload.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.mivaro.dl.ebuy.dynamicload.SuningDLBaseActivity;
import com.mivaro.dl.ebuy.dynamicload.SuningDLProxyActivity;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class DLUtils {

	private static final String TAG = "DLUtils";

	/**
	 * Parses the archive at apkPath without installing it and includes its activity entries;
	 * returns null if parsing fails or the call throws, so callers must check for null.
	 */
	public static PackageInfo getPackageInfo(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			SuningLog.d(TAG, e.getMessage());
		}
		return pkgInfo;
	}

	/**
	 * 通过包路径获取icon
	 */
	public static Drawable getAppIcon(Context context, String pluginPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = DLUtils.getPackageInfo(context, pluginPath);
		if (info == null) {
			return null;
		}

		final ApplicationInfo appInfo = info.applicationInfo;
		// An uninstalled archive's ApplicationInfo has no source paths, so PackageManager could
		// not reach the resources that hold the icon; pointing both paths at the archive lets it
		// load them from the file.
		if (Build.VERSION.SDK_INT >= 8) {// 2.2 (API Level 8)
			appInfo.sourceDir = pluginPath;
			appInfo.publicSourceDir = pluginPath;
		}

		return pm.getApplicationIcon(appInfo);
	}

	/**
	 * 通过包路径获取label
	 */
	public static CharSequence getAppLabel(Context context, String pluginPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = DLUtils.getPackageInfo(context, pluginPath);
		if (info == null) {
			return null;
		}

		final ApplicationInfo appInfo = info.applicationInfo;
		// The paths are set as in getAppIcon so the label resource can be resolved from the
		// archive.
		if (Build.VERSION.SDK_INT >= 8) {// 2.2 (API Level 8)
			appInfo.sourceDir = pluginPath;
			appInfo.publicSourceDir = pluginPath;
		}

		return pm.getApplicationLabel(appInfo);
	}

	/**
	 * dexPath is used as a fully qualified class name and resolved through the plugin's class
	 * loader.
	 */
	public static String getProxyViewAction(String dexPath, ClassLoader classLoader) {
		return getProxyViewActionByActivityType(getActivityType(dexPath, classLoader));
	}

	public static String getProxyViewAction(Class<?> cls) {
		return getProxyViewActionByActivityType(getActivityType(cls));
	}

	/**
	 * Type 1 maps to the activity proxy action; any code without a case, such as -1 from a failed
	 * lookup, gives null plus an error log.
	 */
	private static String getProxyViewActionByActivityType(int activityType) {
		String action = null;
		switch (activityType) {
		case 1:
			action = "com.ryg.dynamicload.proxy.activity.VIEW";
			break;
		case 2:
			action = "com.ryg.dynamicload.proxy.fragmentactivity.VIEW";
			break;
		default:
			break;
		}
		if (action == null) {
			SuningLog.e(TAG, "unsupported activityType:" + activityType);
		}
		return action;
	}

	private static int getActivityType(String dexPath, ClassLoader classLoader) {
		int activityType = -1;
		try {
			// initialize=false loads the class without running its static initializers.
			Class<?> cls = Class.forName(dexPath, false, classLoader);
			activityType = getActivityType(cls);
		} catch (ClassNotFoundException e) {
			SuningLog.d(TAG, e.getMessage());
		}
		return activityType;
	}

	private static int getActivityType(Class<?> cls) {
		int activityType = -1;
		try {
			// asSubclass throws ClassCastException when cls does not extend SuningDLBaseActivity,
			// and the empty catch leaves the type at -1; otherwise the type becomes 1.
			if (cls.asSubclass(SuningDLBaseActivity.class) != null) {
				activityType = 1;
			}
		} catch (ClassCastException e) {
		}
		return activityType;
	}

	public static void showDialog(Activity context, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("\u7ead\ue1bc\u757e", null);
		builder.show();
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1; both streams are closed on exit, so the
	 * caller gives up `from`, and an existing targetFile is truncated first.
	 */
	public static void copy(InputStream from, File targetFile) throws IOException {
		OutputStream output = null;
		try {
			output = new BufferedOutputStream(new FileOutputStream(targetFile), 4096);
			byte[] buffer = new byte[4096];
			int len = 0;
			while ((len = from.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
		} finally {
			if (from != null) {
				from.close();
			}
			if (output != null) {
				output.close();
			}
		}
	}

	/**
	 * 获取正在运行的任务是否在最上面
	 */
	public static boolean isTopActivy(String activityName, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recently active; a null or empty list makes the
		// method return false.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		String cmpNameTemp = null;
		if (null != runningTaskInfos && !runningTaskInfos.isEmpty()) {
			cmpNameTemp = (runningTaskInfos.get(0).topActivity).getClassName();
		}

		if (null == cmpNameTemp) {
			return false;
		}

		// Matches fully qualified class names, so activityName must be in the form Class.getName()
		// returns.
		return cmpNameTemp.equals(activityName);
	}

	public static boolean isPluginShowing(Context context) {
		// True only when SuningDLProxyActivity is the top activity of the front task.
		return isTopActivy(SuningDLProxyActivity.class.getName(), context);
	}
}
