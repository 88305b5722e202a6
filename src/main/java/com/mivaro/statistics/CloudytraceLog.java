package com.mivaro.statistics;

import android.os.Process;
import android.util.Log;

import com.mivaro.statistics.tools.BoundedQueue;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

/**
 * 日志采集
 * <p>
 * <b>使用方式：</b>
 * <p>
 * <code>CloudytraceLog.d("Success", "hello world!");</code>
 * <p>
 * 其中第一个参数是日志标题，第二个参数是日志具体内容。
 * <p>
 * <p>
 * 日志的格式如下：
 * <p>
 * <pre>
 *  11-17 17:11:03.489(29623) D/Success hello world!
 * </pre>
 * <p>
 * <p>
 * 最多缓存1000条日志数据
 */
public final class CloudytraceLog {

    /**
     * 用户日志缓存
     */
    private static BoundedQueue<String> userLog = new BoundedQueue<String>(1000);

    /**
     * Sends a verbose log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param msg  The message you would like logged.
     */
    public static void v(String tag, String msg) {
        // The entry is buffered whether or not StatisticsLog.enabled is set; that flag only
        // controls the copy sent to logcat.
        getUserLog().add(getLogMsg("V", tag, msg));
        if (StatisticsLog.enabled)
            Log.v(tag, msg);
    }

    /**
     * Sends a debug log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param msg  The message you would like logged.
     */
    public static void d(String tag, String msg) {
        getUserLog().add(getLogMsg("D", tag, msg));
        if (StatisticsLog.enabled)
            Log.d(tag, msg);
    }

    /**
     * Sends an info log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param msg  The message you would like logged.
     */
    public static void i(String tag, String msg) {
        getUserLog().add(getLogMsg("I", tag, msg));
        if (StatisticsLog.enabled)
            Log.i(tag, msg);
    }

    /**
     * Sends a warn log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param msg  The message you would like logged.
     */
    public static void w(String tag, String msg) {
        getUserLog().add(getLogMsg("W", tag, msg));
        if (StatisticsLog.enabled)
            Log.w(tag, msg);
    }

    /**
     * Sends an error log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param msg  The message you would like logged.
     */
    public static void e(String tag, String msg) {
        getUserLog().add(getLogMsg("E", tag, msg));
        if (StatisticsLog.enabled)
            Log.e(tag, msg);
    }

    /**
     * Sends a wtf log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param msg  The message you would like logged.
     */
    public static void wtf(String tag, String msg) {
        // The buffered flag is "WTF", three letters, unlike the single-letter flags of the other
        // levels.
        getUserLog().add(getLogMsg("WTF", tag, msg));
        if (StatisticsLog.enabled)
            Log.wtf(tag, msg);
    }

    /**
     * Builds "time(pid) FLAG/tag msg", for example "11-17 17:11:03.489(29623) D/Success hello
     * world!". A null tag or msg is appended as the text "null".
     */
    public static String getLogMsg(String flag, String tag, String msg) {
        StringBuffer sb = new StringBuffer();
        sb.append(StatisticsUtils.getCurrentDateTime()).append("(").append(Process.myPid()).append(")").append(" ") //加当前pid到日志
                .append(flag).append('/').append(tag).append(" ").append(msg);
        return sb.toString();
    }

    /**
     * Returns the shared queue itself, capacity 1000, so every caller reads and changes the same
     * buffer.
     */
    public static BoundedQueue<String> getUserLog() {
        return userLog;
    }
}
