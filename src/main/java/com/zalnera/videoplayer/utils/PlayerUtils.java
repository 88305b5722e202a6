package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.zalnera.videoplayer.PPTVVideoViewManager;
import com.zalnera.videoplayer.statistics.StatsBase;

import java.io.File;

/**
 * Helpers of the player view: screen state, the live cache folder of a play, the base of a play
 * report, and the total play time kept for traffic.
 */
public class PlayerUtils {
	private static final String PREFS = "zalnera_player";

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm == null || pm.isInteractive();
	}

	/** root/<section or video id>, made if missing. */
	public static String createVideoCacheDir(String root, PPTVVideoViewManager manager) {
		String name = !TextUtils.isEmpty(manager.sectionId) ? manager.sectionId : manager.videoId;
		File dir = new File(root, TextUtils.isEmpty(name) ? "live" : name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static StatsBase buildStatisticsInfo(Context context, PPTVVideoViewManager manager) {
		StatsBase base = new StatsBase();
		base.setSessionId(manager.vvid);
		base.setChannel(manager.sourceChannel);
		base.setSourceId(manager.source);
		base.uid = manager.userName;
		base.channelId = manager.sectionId;
		base.keyword = manager.keywords;
		base.url = manager.baseUrl;
		return base;
	}

	/** Adds ms of play to the stored total. */
	public static void addTraffic(Context context, long duration) {
		if (context == null || duration <= 0)
			return;
		android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putLong("play_time", prefs.getLong("play_time", 0) + duration).apply();
	}
}
