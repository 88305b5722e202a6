package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device, read from the ConnectivityManager.
 */
public class NetworkUtils {

	/** Sent as the user agent of the player's HTTP requests. */
	public static String userAgent = "PPTVSDK Android";

	private static NetworkInfo activeInfo(Context context) {
		if (context == null)
			return null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isAvailable();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkUnavailable(Context context) {
		return !isNetworkAvailable(context);
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static String getDeviceId(Context context) {
		return android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
	}

	/** 0 unknown, 1 wifi, 2 mobile, 3 other. */
	public static int getConnectionType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null)
			return 0;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return 1;
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
	}

	public static String getMacAddress(Context context) {
		android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}
}
