/*
 * Collects device and app facts for callers: screen width and height, the app version name,
 * telephony identifiers, the Android ID and the default locale language. Screen dimensions are
 * measured once and stored in the shared preferences from PrefsUtil, so later calls return the
 * stored value without touching the display. The public dimension getters fall back to private
 * window-service helpers when the context is not an Activity. Several lookups catch exceptions and
 * return an empty string or 0 instead of propagating them.
 */
package com.zalnera.videoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.util.Locale;

public class DeviceInfo {
	public enum ISP {
		未知, 移动, 联通, 电信;
	}

	/**
	 * Returns 0 for a null context or when no positive width can be read. Only positive widths are
	 * cached, so a failed read of 0 is retried on the next call. Once a width is stored it always
	 * wins, so a later display change is not picked up.
	 */
	public static int getDeviceWidth(Context context) {
		if (context == null) {
			return 0;
		}

		// a width measured earlier is cached in the preferences
		SharedPreferences prefs = PrefsUtil.getPrefs(context);
		int width = prefs.getInt("pref_device_width", 0);
		if (width > 0) {
			return width;
		}

		// An Activity is asked through its own window manager; other contexts go through the
		// system window service, where a failure yields 0.
		if (context instanceof Activity) {
			width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		} else {
			width = getWindowWidth(context);
		}

		if (width > 0) {
			SharedPreferences.Editor editor = PrefsUtil.getPrefsEditor(context);
			editor.putInt("pref_device_width", width);
			// commit writes synchronously on the calling thread before the width is returned.
			editor.commit();
		}
		return width;
	}

	/**
	 * Mirrors getDeviceWidth with its own cache key, so the two values are cached independently;
	 * for example, a cached width of 1080 with no cached height still measures the height.
	 */
	public static int getDeviceHeight(Context context) {
		if (context == null) {
			return 0;
		}

		// a height measured earlier is cached in the preferences
		SharedPreferences prefs = PrefsUtil.getPrefs(context);
		int height = prefs.getInt("pref_device_height", 0);
		if (height > 0) {
			return height;
		}

		if (context instanceof Activity) {
			height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		} else {
			height = getWindowHeight(context);
		}
		if (height > 0) {
			SharedPreferences.Editor editor = PrefsUtil.getPrefsEditor(context);
			editor.putInt("pref_device_height", height);
			editor.commit();
		}
		return height;
	}

	/**
	 * Any lookup failure, including a null context, returns an empty string.
	 */
	public static String getVersionName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Nothing is caught here, so a missing phone-state permission reaches the caller as the
	 * declared SecurityException.
	 */
	public static String getDeviceId(Context mContext) throws SecurityException {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getAndroidId(Context context) {
		try {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			LogUtil.logError("getAndroidID error: " + e.toString());
			return "";
		}
	}

	public static String getLanguage() {
		try {
			Locale locale = Locale.getDefault();
			return locale.getLanguage();
		} catch (Exception e) {
			LogUtil.logError("getLanguage error: " + e.toString());
			return "";
		}
	}

	/**
	 * Returns the subscriber ID from TelephonyManager, or an empty string if that call throws. The
	 * service lookup sits outside the try, so a null context fails before the catch.
	 */
	public static String getIsp(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.getSubscriberId();
		} catch (Exception e) {
			LogUtil.logError("getISP error: " + e.toString());
			return "";
		}
	}

	/**
	 * Any failure, such as a null context, is printed and mapped to 0, which the caller treats as
	 * a value not to cache.
	 */
	private static int getWindowWidth(Context context) {
		int width = 0;
		try {
			width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getWidth();
		} catch (Exception e) {
			e.printStackTrace();
			width = 0;
		}
		return width;
	}

	private static int getWindowHeight(Context context) {
		int height = 0;
		try {
			height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		} catch (Exception e) {
			e.printStackTrace();
			height = 0;
		}
		return height;
	}
}
