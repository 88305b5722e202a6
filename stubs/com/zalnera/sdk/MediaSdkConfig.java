package com.zalnera.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the player SDK's settings (the SDK is not in the tree): the values its
 * initialiser (d) sets and the player reads.
 */
public class MediaSdkConfig {
	public static String cacheRootPath;
	public static String logPath;
	public static String logDir;
	public static String dataDir;
	public static String userName;
	public static String userToken;
	public static String lastUserName;
	public static String deviceId;
	public static final String PLATFORM = "aph";
	public static String platform = PLATFORM;
	public static String sdkVersion = "1.0";
	public static String defaultAdKey;
	public static String lastVvid;
	public static List<String> serialNumList = new ArrayList<String>();
}
