/*
 * Sends app logging to android.util.Log under a tag naming the calling class, method and line.
 * Errors and exceptions also go to StatusLogger at level 8 even when the enabled switch is off.
 */
package com.zalnera.videoplayer.utils;

import android.util.Log;

public class LogUtil {
	/**
	 * 客户端的log全部集成到这里进行，便于debug的开关和status的重要操作上传
	 */
	private static boolean enabled = true;

    public static String callerTag() {
        try {
        	Exception e = new Exception();

            if(null == e.getStackTrace() || e.getStackTrace().length <= 2)
            	return "***";
            
            StackTraceElement caller = e.getStackTrace()[2];            
            String className = caller.getClassName();

            int lastDot = className.lastIndexOf(".");
            if (lastDot > 0) {
                className = className.substring(lastDot + 1);
            }

            return className + "_" + caller.getMethodName() + "_" + caller.getLineNumber();
        } catch (Throwable e) {
        	e.printStackTrace();
        	return "***";
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(callerTag(), msg);
        }
    }

    public static void logException(String tag, Throwable throwable) {
        if (enabled) {
            Log.e(callerTag(), tag, throwable);
        }
        
        StatusLogger.getInstance().log(8, tag + ", throws: " + throwable);
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(callerTag(), msg);
        }
    }

    public static void logError(String msg) {
        if (enabled) {
            Log.e(callerTag(), msg);
        }
        
        StatusLogger.getInstance().log(8, msg);
    }
}
