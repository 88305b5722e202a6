package com.mivaro.smarthome.commonlib;

/**
 * app全局信息
 */
public class AppInfo {
	/**
	 * 是否有网络
	 */
	public static boolean hasNet = false;

	/**
	 * 状态栏高度
	 */
	public static int statusBarHeight;
}
