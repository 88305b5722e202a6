/*
 * Captures uncaught exceptions for the whole process: install() stores the previous default
 * handler and puts this object in its place. On a crash, if data collection is enabled and the
 * collection strategy is 1 or 2, saveCrashException gathers the app version and every readable
 * Build field into deviceInfo. saveCrashInfo then joins these with the stack trace chain, a
 * timestamp and all thread stacks, and stores the record under "crash_data". The service is then
 * asked to dispatch action 2, the thread waits three seconds, and the exception is passed on to
 * the previous handler.
 */
package com.mivaro.statistics.tools;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.mivaro.statistics.setting.Setting;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {


    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Key/value pairs for the crash report. Later puts overwrite equal keys, and entries stay in
     * the map across calls on the same instance.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    /**
     * Base64 of the logcat text read during the last saved crash. It stays empty until
     * saveCrashInfo runs.
     */
    private static String crashKey = "";

    public final void install() {
        // The current default is read before this object replaces it, so the handler chained to is
        // whatever was installed before.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {
        // Defaults to 2 so that a missing Setting still allows collection, because 2 passes the
        // strategy check below.
        int collectionStrategy = 2;
        if (exception != null) {
            final Setting settings = StatisticsService.getInstance().getSettings();
            if (settings != null) {
                collectionStrategy = settings.getCollectionStrategy();
            }
            boolean isDataCollectEnabled = StatisticsService.getInstance().isDataCollectEnabled();
            // Example: strategy 3 skips saving even when collection is enabled, but the exception
            // still reaches defaultHandler.
            if (isDataCollectEnabled && (collectionStrategy == 1 || collectionStrategy == 2)) {
                saveCrashException(exception);
                StatisticsService.getInstance().dispatchAction(2);
                try {
                    // Gives the dispatched action three seconds to run before control passes on.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    StatisticsLog.logErrorMessage("error : " + e);
                }
            }
            if (this.defaultHandler != null) {
                this.defaultHandler.uncaughtException(thread, exception);
            }
        } else {
            // A null throwable skips all recording and ends the process by kill and exit after the
            // same three-second pause.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                StatisticsLog.logErrorMessage("error : " + e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }


    }

    private void saveCrashException(Throwable exception) {
        try {
            PackageInfo packageInfo = StatisticsService.getInstance().getPackageInfo();
            if (packageInfo != null) {
                // A null versionName is stored as the text "null", so this entry never holds a
                // null value.
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (Exception e) {
        }
        // 使用反射来收集设备信息.在Build类中包含各种设备信息。
        Field[] fields = Build.class.getDeclaredFields();
        // Reads every field declared on Build. Any field whose read or toString throws, which
        // includes a null value, is skipped by the empty catch.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // get(null) reads a static value. A non-static field would throw here and be
                // skipped.
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
        saveCrashInfo(exception);
    }


    private void saveCrashInfo(Throwable e) {
        // Report layout: one key=value line per deviceInfo entry in HashMap order, then a dashed
        // separator, then the stack traces.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        sb.append("----------" + "\n");

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        // Prints the full trace of each cause in turn after the top-level trace.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter into the StringWriter before its text is read.
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        String stacksInfo = StatisticsUtils.getAllThreadStacks();
        // Overwrites the static key on every saved crash. getCrashKey returns this value.
        crashKey = StatisticsUtils.base64Encode(SystemUtils.readLogcat());


        try {
            StringBuffer sb1 = new StringBuffer();
            // Record format: time|base64 of the device info and traces|base64 of all thread
            // stacks.
            sb1.append(StatisticsUtils.getCurrentTimeString()).append('|');
            sb1.append(StatisticsUtils.base64Encode(sb.toString())).append('|');
            sb1.append(StatisticsUtils.base64Encode(stacksInfo));

            String newData = StatisticsService.getInstance().buildCrashData(sb1.toString());
            // Stored under the single key crash_data. Any failure while building or storing the
            // record is logged and swallowed, so the crash path goes on to the default handler.
            StatisticsService.getInstance().getDataStore().putValue("crash_data", newData);
        } catch (Exception error) {
            StatisticsLog.logErrorWithStack("saveCrashInfo2File--errror", error);
        }
    }

    public static String getCrashKey() {
        return crashKey;
    }
}
