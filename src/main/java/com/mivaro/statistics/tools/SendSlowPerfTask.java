/*
 * Uploads the service's slow performance data. If the upload fails, the data is saved under
 * sendQueueSlowPerf, and the slow_perf_data preference is then removed whatever the outcome.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class SendSlowPerfTask implements Runnable {
    final StatisticsService host;

    SendSlowPerfTask(StatisticsService statisticsService) {
        host = statisticsService;
    }

    public final void run() {
        String appKey = host.getAppKey();
        StatisticsUploader instance2 = StatisticsUploader.getInstance(host.appContext);
        // Captured once for the upload. The save path rereads host.slowPerfData.
        String slowPerfData = host.slowPerfData;
        String serverUrl = host.getServerUrl();
        boolean isSuccess = instance2.reportSlowPerf(appKey, slowPerfData, serverUrl);
        if (!isSuccess) {
            host.saveData(host.slowPerfData, "sendQueueSlowPerf");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-slowPerf_data-");
        // Runs after the optional save, on both success and failure.
        host.preferences.removeKey("slow_perf_data");
    }

    // same hash for every task of this data kind
    @Override
    public final int hashCode() {
        return "slow_perf_data".hashCode();
    }
}
