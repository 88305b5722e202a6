/*
 * Scans the system ANR traces file for the first dump block that belongs to this app, and stops
 * early when it reaches the header already reported as oldMessage. Each line is tested against a
 * header pattern. The line right after a header is checked for the package name, and only then are
 * lines collected into a shared buffer until an end line closes the block. The result is null when
 * the file is absent; otherwise it is a list holding at most one TraceData, whose tag is built
 * from the header timestamp.
 */
package com.mivaro.statistics.files;

import android.content.Context;

import com.mivaro.statistics.beans.TraceData;
import com.mivaro.statistics.tools.StatisticsLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取 ANR TRACE 消息
 */
public final class AnrTraceReader {

    public static List<TraceData> readAnrTraces(Context context, String oldMessage) {
        List<TraceData> traceDataList = new ArrayList<>();
        StringBuffer traceStringBuild = new StringBuffer();
        File tracesFile = new File("/data/anr/traces.txt");
        if (!tracesFile.exists()) {
            return null;
        }
        tracesFile.setReadable(true);
        tracesFile.setWritable(true);
        String tag = "";
        boolean isStarted = false;

        try {

            FileInputStream in = new FileInputStream(tracesFile);
            InputStreamReader inputReader = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(inputReader);
            String line;
            while ((line = br.readLine()) != null) {
                Pattern patternStarted = Pattern.compile("^-{3,} pid [0-9]+ at \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} -{3,}$", Pattern.CASE_INSENSITIVE);
                Matcher matcherStarted = patternStarted.matcher(line);
                if (matcherStarted.find()) {
                    StatisticsLog.logDebugMessage("matcher:" + matcherStarted.group());
                    // Equality with oldMessage, a full header line from an earlier read, ends the
                    // scan, so only blocks written before that header are examined.
                    if (matcherStarted.group().equals(oldMessage)) {
                        break;
                    }
                    traceStringBuild.setLength(0);
                    // The line after a header is consumed here and is the only line tested for the
                    // package name; it is appended only when the block is accepted.
                    String nextLine = br.readLine();
                    if (nextLine != null && nextLine.contains(context.getPackageName())) {
                        isStarted = true;
                        String started = matcherStarted.group();
                        Pattern time = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}", Pattern.CASE_INSENSITIVE);
                        Matcher timeMatcher = time.matcher(started);
                        if (timeMatcher.find()) {
                            // A header timestamp in the form yyyy-MM-dd HH:mm:ss loses its
                            // separators to become the 14 digits yyyyMMddHHmmss, and appending 000
                            // gives a 17-character tag.
                            String datetime = timeMatcher.group().replace("-", "").replace(":", "").replace(" ", "");
                            tag = datetime + "000";
                        } else {
                            tag = "";
                        }

                        traceStringBuild.append(line).append('\n').append(nextLine).append('\n');
                        continue;
                    }
                }
                if (!isStarted) {
                    continue;
                }
                Pattern patternEnd = Pattern.compile("^-{3,} end [0-9]+ -{3,}$", Pattern.CASE_INSENSITIVE);
                Matcher matcherEnd = patternEnd.matcher(line);
                traceStringBuild.append(line).append('\n');
                // The end line is appended before this test, so the stored trace holds both the
                // header and the end line; the break means at most one block is returned.
                if (matcherEnd.find()) {
                    TraceData mTraceData = new TraceData();
                    mTraceData.setTag(tag);
                    mTraceData.setTrace(traceStringBuild.toString());
                    traceDataList.add(mTraceData);
                    break;
                }
            }

            StatisticsLog.logDebugMessage("Matcher size:" + traceDataList.size());
            br.close();
        } catch (FileNotFoundException e) {
            StatisticsLog.logInfo("CatchAnrInfo happen FileNotFoundException, can't find traces.txt!");
        } catch (IOException e) {
            StatisticsLog.logErrorWithStack("catchAnrInfo:IOException", e);
        }

        return traceDataList;
    }
}
