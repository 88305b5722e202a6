/*
 * Reads stored ANR traces for a tag taken from the service preferences and appends them to the
 * service's shared anrList; a null or empty result leaves the list as it was.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.TraceData;
import com.mivaro.statistics.files.AnrTraceReader;

import java.util.List;

/**
 * load本地存储的的anr数据
 */
final class PendingDataLoadTask implements Runnable {
    final StatisticsService service;

    PendingDataLoadTask(final StatisticsService ss) {
        this.service = ss;
    }

    public final void run() {
        String crashTag = service.preferences.getValue("", "");
        List<TraceData> traceDataList = AnrTraceReader.readAnrTraces(service.appContext, crashTag);
        if (traceDataList != null && !traceDataList.isEmpty()) {
            // Locks anrList so this addAll cannot interleave with other code that synchronizes on
            // the same list.
            synchronized (service.anrList) {
                service.anrList.addAll(traceDataList);
            }
        }
    }

    public final int hashCode() {
        return "".hashCode();
    }
}
