/*
 * Reads "mob", "mob_channel" and "order" from the private "unicom" preferences file, and
 * isUnicomActive combines them. A getter that throws, for example when the stored value has
 * another type, logs the error, deletes that key and returns null or -1, so the next read returns
 * the default.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UnicomPrefs {
	private static final String UNICOM_PREFS_NAME = "unicom";

	private static void removePref(Context context, String key) {
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences(UNICOM_PREFS_NAME, Context.MODE_PRIVATE).edit();
			editor.remove(key);
			editor.commit();
		} catch (Exception e) {
			LogUtil.logException(e+"", e);
		}
	}

	/**
	 * True only when the network is available, "mob" is non-empty and "order" is 1 or 2; a missing
	 * order reads as -1.
	 */
	public static boolean isUnicomActive(Context context) {
		return !NetworkUtils.isNetworkUnavailable(context) && !TextUtils.isEmpty(getMob(context))
				&& (getOrder(context) == 1 || getOrder(context) == 2);
	}

	public static String getMobChannel(Context context) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(UNICOM_PREFS_NAME, Context.MODE_PRIVATE);
			return prefs.getString("mob_channel", null);
		} catch (Exception e) {
			LogUtil.logException(e+"", e);
			removePref(context, "mob_channel");
		}

		return null;
	}

	public static String getMob(Context context) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(UNICOM_PREFS_NAME, Context.MODE_PRIVATE);
			return prefs.getString("mob", null);
		} catch (Exception e) {
			LogUtil.logException(e+"", e);
			removePref(context, "mob");
		}

		return null;
	}

	public static int getOrder(Context context) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(UNICOM_PREFS_NAME, Context.MODE_PRIVATE);
			return prefs.getInt("order", -1);
		} catch (Exception e) {
			LogUtil.logException(e+"", e);
			removePref(context, "order");
		}

		return -1;
	}
}
