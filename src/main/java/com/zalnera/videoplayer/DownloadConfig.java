/*
 * Config holder bound to the application context. The stored size is read and written through
 * PlayConfig's play-time value.
 */
package com.zalnera.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnera.videoplayer.utils.PlayConfig;

public final class DownloadConfig {
	private Context context;
	private SharedPreferences prefs;

	private DownloadConfig(Context ctx) {
		context = ctx;
		prefs = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static DownloadConfig newInstance(Context ctx) {
		// Taking the application context keeps an activity passed in from being held by this
		// object.
		return new DownloadConfig(ctx.getApplicationContext());
	}

	public final long getStoredSize() {
		return PlayConfig.getPlayTime(context);
	}

	public final void setStoredSize(long size) {
		PlayConfig.setPlayTime(context, size);
	}

	private static final String NAME = "download";
	/**
	 * Count bounds kept as fields; the shown methods do not apply them.
	 */
	private final int minCount = 1;
	private final int maxCount = 99;

}
