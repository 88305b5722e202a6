/*
 * Returns the app's default SharedPreferences, or a new Editor on them whose changes take effect
 * only after commit or apply.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsUtil {

	public static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences.Editor getPrefsEditor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit();
	}
}
