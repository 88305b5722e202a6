package com.zalnera.sdk;

import android.content.Context;
import android.provider.Settings;

import java.io.File;

/**
 * Stand-in for the player SDK's initialiser (the SDK is not in the tree; "d" is its shrunk
 * name). a() is the instance; a(ctx, appKey, tunnel, config, logDir) fills MediaSdkConfig and
 * starts the local streaming proxy (MediaSDK); a(ctx) stops it.
 */
public class d {
	private static final d instance = new d();

	public static d a() {
		return instance;
	}

	public void a(Context context, String appKey, String tunnel, String config, String logDir) throws Exception {
		MediaSdkConfig.logDir = logDir;
		MediaSdkConfig.logPath = logDir;
		MediaSdkConfig.dataDir = context.getFilesDir().getAbsolutePath();
		File cache = new File(context.getCacheDir(), "video");
		cache.mkdirs();
		MediaSdkConfig.cacheRootPath = cache.getAbsolutePath();
		MediaSdkConfig.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (appKey != null)
			MediaSdkConfig.defaultAdKey = appKey;
		MediaSDK.start();
	}

	public void a(Context context) {
		MediaSDK.stop();
	}
}
