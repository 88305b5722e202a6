/*
 * Static logging front end over android.util.Log with one shared tag. Every method writes only
 * while the static enabled flag is true, and it starts false. Most methods wrap the text through
 * format, and the throwable variants append the stack trace text from Log.getStackTraceString.
 */
package com.mivaro.statistics.tools;

import android.content.Context;
import android.util.Log;

public final class StatisticsLog {

	public static String tag = "Statistics_cloudytrace";
	private static BoundedQueue<String> recentMessages =
			new BoundedQueue<String>(1000);
	public static boolean enabled = false;

	private static String format(final String msg) {
		// Example: format("boot") returns "[StatisticsLog][boot]: ", so the message sits inside
		// the brackets.
		return String.format("[StatisticsLog][%s]: ", msg);
	}

	public static void logDebug(String msg) {
			if (enabled) {
				Log.d(tag, format(msg));
			}
	}

	public static void logThrowable(final Throwable cause) {
		if (enabled) {
			Log.e(tag, format(Log.getStackTraceString(cause)));
		}
	}

	public static void logError(final String msg) {
		if (enabled) {
			Log.e(tag, format(msg));
		}
	}

	public static void logErrorWithMessage(final String msg,
			final Throwable cause) {
		if (enabled) {
			Log.e(tag, format(msg + '\n' + Log.getStackTraceString(cause)));
		}
	}

	/**
	 * Produces the same output as logDebug.
	 */
	public static void logDebugMessage(final String msg) {
		if (enabled) {
			Log.d(tag, format(msg));
		}
	}

	public static void logVerbose(final String msg) {
		if (enabled) {
			Log.v(tag, format(msg));
		}
	}

	public static void logInfo(String msg) {
		if (enabled) {
			Log.i(tag, format(msg));
		}
	}

	public static void logErrorMessage(final String msg) {
		if (enabled) {
			Log.e(tag, format(msg));
		}
	}

	public static void logErrorWithStack(final String msg,
			final Throwable cause) {
		if (enabled) {
			Log.e(tag, format(msg + '\n' + Log.getStackTraceString(cause)));
		}
	}

	public static void logErrorThrowable(final Throwable cause) {
		if (enabled) {
			Log.e(tag, format(Log.getStackTraceString(cause)));
		}
	}

	public static void logWithContext(Context context, String message) {

		if (!enabled) {
			return;
		}
		// Skips format and logs at error level. getCanonicalName is null for anonymous or local
		// classes, which gives "null:message", and a null context throws.
		String clsName = context.getClass().getCanonicalName();
		Log.e(tag, clsName + ":" + message);
	}
}
