/*
 * Reports a failed operation to the statistics processor, attaching the trace id read from a
 * network task's response headers when one is available.
 */
package com.mivaro.mobile.components.media.ppvideo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.Map;

/**
 * 云迹统计
 */

public class PPBusyStatistic {
    public static void fail(@NonNull String module, @NonNull String activityName, String errorCode, String errorMessage, String errType, SuningNetTask task) {
        // Arguments shift into the processor's slots: errorCode goes in as pageID, errorMessage as
        // busiID and errType as status, followed by the fixed texts "0" and "3" and the trace id.
        statistic(module, activityName, errorCode, errorMessage, errType, "0", "3", getTraceId(task));
    }

    private static String getTraceId(SuningNetTask task) {
        // A null task, null headers or a missing header all yield a null trace id.
        if (task == null) return null;
        Map<String, String> hashMap = task.getResponseHeaders();
        if (hashMap == null) return null;
        String cloudFlowId = hashMap.get("hiro_trace_id");
        return cloudFlowId;
    }

    private static void statistic(@NonNull String module, @NonNull String unit,
                                  String pageID, String busiID, String status,
                                  String busText1, String busText2, String busText3) {
        // A null module, an empty unit or a null status, which is the caller's errType, throws
        // RuntimeException instead of reporting.
        if (module == null)
            throw new RuntimeException("module is null");
        if (TextUtils.isEmpty(unit))
            throw new RuntimeException("activity is null");
        if (status == null)
            throw new RuntimeException("errDetail is null");
        CloudytraceStatisticsProcessor.setBusiExceptionData(module, unit, pageID, busiID, status, busText1, busText2, busText3, "2");
    }
}
