/*
 * A static logging facade. Each level method forwards to the LogConfig singleton with a
 * one-character level code: 'v', 'd', 'i', 'w', 'e', or 't' for t and wtf. Trace and crash calls
 * go to separate LogConfig entry points. getStackTraceString and println go straight to
 * android.util.Log. The priority constants from VERBOSE 2 to ASSERT 7 have the same values as the
 * android.util.Log constants, so they can be passed to println. TRACE 8 has no matching Log
 * constant.
 */
package com.tencent.ai.sdk.utils;

import android.util.Log;

import com.tencent.ai.sdk.log.LogConfig;

public class LogUtils {

    public static final int VERBOSE = 2;

    public static final int DEBUG = 3;

    public static final int INFO = 4;

    public static final int WARN = 5;

    public static final int ERROR = 6;

    public static final int ASSERT = 7;

    public static final int TRACE = 8;


    /**
     * Used only by i(String), which has no tag parameter.
     */
    private static final String TAG = "AISDK";

    protected LogUtils() {
    }

    public static void v(String tag, String msg) {
        LogConfig.getInstance().log('v', tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        LogConfig.getInstance().log('v', tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        LogConfig.getInstance().log('d', tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        LogConfig.getInstance().log('d', tag, msg, tr);
    }

    public static void i(String msg) {
        LogConfig.getInstance().log('i', TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        LogConfig.getInstance().log('i', tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        LogConfig.getInstance().log('i', tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        LogConfig.getInstance().log('w', tag, msg, null);
    }

    /**
     * Passes a null message, so only the Throwable describes the event.
     */
    public static void w(String tag, Throwable tr) {
        LogConfig.getInstance().log('w', tag, null, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        LogConfig.getInstance().log('w', tag, msg, tr);
    }

    /**
     * Logs at the 't' level, the same as wtf, and not at a separate trace level.
     */
    public static void t(String tag, String msg) {
        LogUtils.wtf(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogConfig.getInstance().log('e', tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogConfig.getInstance().log('e', tag, msg, tr);
    }

    public static void e(String tag, Throwable tr) {
        LogConfig.getInstance().log('e', tag, null, tr);
    }

    public static void wtf(String tag, String msg) {
        LogConfig.getInstance().log('t', tag, msg, null);
    }

    public static void wtf(String tag, Throwable tr) {
        LogConfig.getInstance().log('t', tag, null, tr);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        LogConfig.getInstance().log('t', tag, msg, tr);
    }

    public static void trace(String tag, String msg) {
        LogConfig.getInstance().trace(tag, msg, null);
    }

    public static void trace(String tag, Throwable tr) {
        // Sends an empty message rather than null, unlike the w and e overloads that take only a
        // Throwable.
        LogConfig.getInstance().trace(tag, "", tr);
    }

    /**
     * 记录崩溃信息
     * @param tag 一般某个类的tag
     * @param t 抛出的异常
     */
    public static void crash(String tag, Throwable t) {
        LogConfig.getInstance().crash(tag, t);
    }

    public static void crash(String tag, String msg) {
        // A message without a Throwable goes to crashMessage instead of crash.
        LogConfig.getInstance().crashMessage(tag, msg);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static int println(int priority, String tag, String msg) {
        // Bypasses LogConfig, so the display and force settings do not apply. It returns the byte
        // count that Log.println reports.
        return Log.println(priority, tag, msg);
    }


    /**
     * 是否向android特殊设备的控制台打印日志
     * @param enable true打印到控制台
     */
    public static void setDisplayLog(boolean enable) {
        LogConfig.getInstance().setDisplayLog(enable);
    }

    /**
     * 是否强制输出日志
     * @param enable true强制输出，false默认不影响
     */
    public static void setForceLog(boolean enable) {
        LogConfig.getInstance().setForceLog(enable);
    }

}
