/*
 * Exposes the media SDK's version string from MediaSdkConfig.
 */
package com.zalnera.videoplayer;

import com.zalnera.sdk.MediaSdkConfig;

public class SdkConfig {
	/**
	 * retrieve sdk version
	 */
	public static String getSdkVersion() {
		return MediaSdkConfig.sdkVersion;
	}
}
