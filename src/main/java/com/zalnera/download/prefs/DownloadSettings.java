/*
 * Reads two download-related flags from the app's default SharedPreferences.
 */
package com.zalnera.download.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class DownloadSettings {

	public static boolean isPushDefaultEnabled(Context context) {
		SharedPreferences prefs = PreferenceHelper
                .getDefaultPreferences(context);
		// Stored as an int; a missing key counts as 1, so push defaults to on, and any other
		// stored value turns it off.
		int pushDefault = prefs.getInt("cldctrl_push_default", 1);
		return pushDefault == 1;
	}

	public static boolean isAllow3gDownload(Context context) {
		SharedPreferences prefs = PreferenceHelper
				.getDefaultPreferences(context);
		return prefs.getBoolean("allow_3g_download", false);
	}
}
