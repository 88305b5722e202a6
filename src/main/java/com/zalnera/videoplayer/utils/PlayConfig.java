/*
 * Reads and writes playback settings as longs and ints in a private SharedPreferences file,
 * reached through getPrefs and getEditor. The long accessors catch any failure, log it and then
 * delete the key involved. A stored value that cannot be read as a long is therefore removed, and
 * the next read sees the default.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PlayConfig {

	/**
	 * Returns -1 when no play time has been saved yet or when reading fails.
	 */
	public static long getPlayTime(Context context) {
		try {
			SharedPreferences prefs = getPrefs(context);
			return prefs.getLong("play_time", -1);
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
			removePref(context, "play_time");
			return -1;
		}
	}

	/**
	 * An unset key defaults to the current time in seconds, so 5000 ms gives 5; a null context
	 * yields 0.
	 */
	public static Long getLongPref(Context context, String key) {
		try {
			SharedPreferences prefs = getPrefs(context);
			if (prefs == null) {
				return 0L;
			}
			return prefs.getLong(key, System.currentTimeMillis() / 1000);
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
			removePref(context, key);
			return 0L;
		}
	}

	/**
	 * A null context makes getEditor return null, so putLong throws and the catch logs it;
	 * removePref then logs a second time.
	 */
	public static void setPlayTime(Context context, long playTime) {
		SharedPreferences.Editor editor;
		try {
			editor = getEditor(context);
			editor.putLong("play_time", playTime);
			editor.commit();
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
			removePref(context, "play_time");
		}
	}

	public static void setLongPref(Context context, String key, long value) {
		SharedPreferences.Editor editor;
		try {
			editor = getEditor(context);
			editor.putLong(key, value);
			editor.commit();
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
			removePref(context, key);
		}
	}

	/**
	 * Defaults to 1 when no quality has been stored.
	 */
	public static int getVideoQuality(Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getInt("VIDEO_QUALITY", 1);
	}

	public static String getStreamUrl(Context context) {
		return null;
	}

	private static void removePref(Context context, String key) {
		try {
			SharedPreferences.Editor editor;
			editor = getEditor(context);
			editor.remove(key);
			editor.commit();
		} catch (Exception e) {
			LogUtil.logException(e.toString(), e);
		}
	}

	public static SharedPreferences getPrefs(Context context) {
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences("_pptv_play_sdk_config", Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		if (context == null) {
			return null;
		}
		return getPrefs(context).edit();
	}

}
