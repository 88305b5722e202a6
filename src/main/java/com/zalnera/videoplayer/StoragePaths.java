/*
 * Directory and file paths under a pptv_video_sdk folder on external storage, all built from
 * ROOT_DIR and ending in a slash except the player log file. They are computed once when the class
 * loads, so a storage location that changes later is not reflected.
 */
package com.zalnera.videoplayer;

import android.os.Environment;

public class StoragePaths {
	/**
	 * If external storage is /sdcard, this is /sdcard/pptv_video_sdk/ and AD_DIR is
	 * /sdcard/pptv_video_sdk/ad/.
	 */
	public static final String ROOT_DIR = android.os.Environment.getExternalStorageDirectory() + "/pptv_video_sdk/";
	public static final String AD_DIR = ROOT_DIR + "ad/";
	public static final String DOWNLOAD_DIR = ROOT_DIR + "download/";
	public static final String PAD_DOWNLOAD_DIR = DOWNLOAD_DIR + "pad/";

	@Deprecated
	public static final String APP_DIR = ROOT_DIR + "app/";

	private static final String LOG_DIR = ROOT_DIR + ".log/";
	public static final String CHECK_LOG_DIR = ROOT_DIR + ".checklog/";
	public static final String PLAYER_LOG_FILE = CHECK_LOG_DIR + "player.log";

	public static final String SUBTITLES_DIR = ROOT_DIR + "subtitles/";
	private static final String PAD_LOG_DIR = LOG_DIR + "pad/";

	@Deprecated
	private static final String LEGACY_LOG_DIR = ROOT_DIR + "log/";
	public static final String IMAGE_DIR = ROOT_DIR + ".image/";

	public static final String VAST_AD_DIR = ROOT_DIR + "vast_ad/";

	public static final String TMP_DIR = ROOT_DIR + "tmp/";

	@Deprecated
	private static final String LEGACY_IMAGE_DIR = ROOT_DIR + "image/";
}
