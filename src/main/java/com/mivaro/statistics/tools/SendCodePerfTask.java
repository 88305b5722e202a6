/*
 * Uploads the service's code performance data. If the upload fails, the data is saved under
 * sendQueueCodePerf, and the code_perf_data preference is removed in either case.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class SendCodePerfTask implements Runnable {
    final StatisticsService host;

    SendCodePerfTask(StatisticsService statisticsService) {
        host = statisticsService;
    }

    public final void run() {
        String appKey = host.getAppKey();
        StatisticsUploader instance = StatisticsUploader.getInstance(host.appContext);
        // Captured once for the upload. The save path rereads host.codePerfData, so both normally
        // carry the same value.
        String codePerfData = host.codePerfData;
        String serverUrl = host.getServerUrl();
        boolean isSuccessCodePerf = instance.reportCodePerf(appKey, codePerfData, serverUrl);
        if (!isSuccessCodePerf) {
            host.saveData(host.codePerfData, "sendQueueCodePerf");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-codePerf_data-");
        // Runs after the optional save, on success and failure alike.
        host.preferences.removeKey("code_perf_data");
    }

    // same hash for every task of this data kind
    @Override
    public final int hashCode() {
        return "code_perf_data".hashCode();
    }
}
