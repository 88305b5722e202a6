package com.zalnera.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the player SDK's decoder white list (not in the tree). The decode mode (-1
 * unknown, 1 software, 2 hardware) is kept in preferences; checkAuthorization, which asks the
 * SDK's server on a device, has no server here: it keeps a known mode, sets software decoding
 * for an unknown one, and stamps the day of the check.
 */
public class SdkHelper {
	private static final String PREFS = "zalnera_sdk";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getDecodeMode(Context context) {
		if (context == null)
			return -1;
		return prefs(context).getInt("decode_mode", -1);
	}

	public static void setDecodeMode(Context context, int mode) {
		prefs(context).edit().putInt("decode_mode", mode).apply();
	}

	/** True when the white list was not checked today. */
	public static boolean isCheckInDate(Context context) {
		long day = System.currentTimeMillis() / 86400000L;
		return prefs(context).getLong("check_day", -1) != day;
	}

	public static void checkAuthorization(Context context, String platform, String playerVersion, String model,
			String sdkVersion, MediaSdkInitCallback callback) {
		if (getDecodeMode(context) == -1)
			setDecodeMode(context, 1);
		prefs(context).edit().putLong("check_day", System.currentTimeMillis() / 86400000L).apply();
		if (callback != null)
			callback.onResult(0, null);
	}
}
