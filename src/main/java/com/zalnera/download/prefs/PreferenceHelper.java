/*
 * Gives the download code a single way to reach the default SharedPreferences.
 */
package com.zalnera.download.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceHelper {
	
	public static SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Each call returns a new Editor, and its changes take effect only after apply or commit.
	 */
	public static SharedPreferences.Editor getDefaultEditor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
	}
}
