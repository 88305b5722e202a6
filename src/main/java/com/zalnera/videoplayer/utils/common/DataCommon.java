package com.zalnera.videoplayer.utils.common;

/**
 * The platform the statistics name: the phone or, for the high-quality setting, the "android3"
 * platform.
 */
public class DataCommon {
	public enum PLATFORM {
		ANDROID_PHONE("aph"),
		ANDROID3("android3");

		/**
		 * This string is what the statistics send, not the constant's name.
		 */
		public final String value;

		PLATFORM(String value) {
			this.value = value;
		}
	}

	/**
	 * Phone by default; one value for the whole process, changed only by setPlatform.
	 */
	private static PLATFORM platform = PLATFORM.ANDROID_PHONE;

	public static void setPlatform(PLATFORM p) {
		platform = p;
	}

	public static PLATFORM getPlatform() {
		return platform;
	}
}
