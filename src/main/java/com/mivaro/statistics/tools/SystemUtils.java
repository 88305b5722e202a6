/*
 * Two device helpers. readLogcat runs logcat, keeps the last 100 lines joined by newlines, logs
 * that text at debug level and returns it. isDeviceRooted reports whether an su binary exists at
 * either of two system paths. Both swallow errors: readLogcat returns whatever it gathered,
 * possibly empty, and isDeviceRooted returns false.
 */
package com.mivaro.statistics.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SystemUtils {
    /**
     * 读取logcat，只保留最后100行.
     */
    public static String readLogcat() {
        StringBuffer stringBuffer = new StringBuffer();

        BufferedReader bufferedReader = null;
        try {
            // -d dumps the current buffer and exits, so readLine reaches end of stream. -v time
            // prefixes each line with a timestamp.
            String cmd = "logcat -d -v time";
            Process process = Runtime.getRuntime().exec(cmd);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            List<String> list = new ArrayList<String>();
            String logStr = null;
            // Every line is held in memory before trimming, so a large buffer costs memory in
            // proportion.
            while ((logStr = bufferedReader.readLine()) != null) {
                list.add(logStr);
            }
            int size = list.size();
            if (size <= 100) {
                for (Iterator<String> iterator = list.iterator(); iterator.hasNext(); ) {
                    stringBuffer.append(iterator.next());
                    stringBuffer.append("\n");
                }
            } else {
                // For example, 250 lines copy indices 150 through 249.
                for (int index = size - 100; index < size; index++) {
                    stringBuffer.append(list.get(index));
                    stringBuffer.append("\n");
                }
            }
            if (stringBuffer.length() > 0) {
                // Drops the final newline so the text does not end with a blank line.
                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
            }
            process.destroy();
        } catch (IOException e) {
            StatisticsLog.logErrorThrowable(e);
        } catch (Exception e) {
            StatisticsLog.logErrorThrowable(e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        StatisticsLog.logDebugMessage(new StringBuffer().append("--activity-crash_data-").append(stringBuffer.toString()).toString());

        return stringBuffer.toString();
    }

    /**
     * 判断Android设备是否被root.
     *
     * @return true 存在su文件. false 不存在su文件或检测出错.
     */
    public static boolean isDeviceRooted() {
        try {
            // Only these two paths are checked; an su binary elsewhere is not detected.
            boolean isRooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
            return isRooted;
        } catch (Exception e) {
            return false;
        }
    }
}
