/*
 * Parses strings to int, long or boolean and returns a fallback instead of throwing; the
 * one-argument forms use 0 or false as the fallback.
 */
package com.zalnera.videoplayer.utils;

public class ParseUtil {
	public static int parseInt(String str){
		return parseIntOr(str, 0);
	}
	public static int parseIntOr(String str, int defaultValue){
		int intValue = defaultValue;
		// Null or empty input returns the default without logging; other bad input, such as "12a"
		// or an out-of-range number, is logged and also gives the default.
		if(str == null || str.isEmpty()){
			return intValue;
		}
		try {
			intValue = Integer.parseInt(str);
		} catch (Exception e) {
			LogUtil.logError("parseInt Exception: " + e.toString());
		}
		return intValue;
	}
	public static long parseLongOr(String str, long defaultValue){
		long longValue = defaultValue;
		// Without an empty check, null or "" reach Long.parseLong and are logged as failures
		// before the default is returned.
		try {
			longValue = Long.parseLong(str);
		} catch (Exception e) {
			LogUtil.logError("parseLong Exception: " + e.toString());
		}
		return longValue;
	}
	public static boolean parseBooleanOr(String str, boolean defaultValue){
		boolean boolValue = defaultValue;
		try {
			// Boolean.parseBoolean does not throw: it returns true only for "true" in any letter
			// case and false for everything else, null included.
			boolValue = Boolean.parseBoolean(str);
		} catch (Exception e) {
			LogUtil.logError("parseBoolean Exception: " + e.toString());
		}
		return boolValue;
	}
	public static long parseLong(String str){
		return parseLongOr(str, 0);
	}
	public static boolean parseBoolean(String str){
		return parseBooleanOr(str, false);
	}

}
