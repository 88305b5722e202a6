/*
 * Looks up this app's version name and package name from the PackageManager once and keeps each in
 * a static field, so later calls return the stored value even with a null context.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;

public class AppInfoUtil {
	private static String versionName;
	public static String getVersionName(Context context) {		
		// A failed lookup leaves the field null, so the next call that has a context tries again.
		if(versionName == null && context != null) {
			try {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
				LogUtil.logException(e + "", e);
			}
		}
		
		return versionName;
	}
	
	private static String packageName;
	public static String getPackageName(Context context) {		
		if(packageName == null && context != null) {
			try {
				packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
			} catch (Exception e) {
				LogUtil.logException(e + "", e);
			}
		}
		
		return packageName;
	}
	
	private static int versionCode;
}
