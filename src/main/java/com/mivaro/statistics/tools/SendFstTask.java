/*
 * Uploads the service's fst data with the app key and server URL, and saves the data under
 * sendQueueFst when the report fails.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class SendFstTask implements Runnable {
    final StatisticsService host;

    SendFstTask(StatisticsService statisticsService) {
        host = statisticsService;
    }

    public final void run() {
        String appKey = host.getAppKey();
        StatisticsUploader instance = StatisticsUploader.getInstance(host.appContext);
        // Read when the task runs, so the data sent is whatever host.fstData holds at that moment.
        // The failure path rereads the same field.
        String fstData = host.fstData;
        String serverUrl = host.getServerUrl();
        boolean recFstDataSendSuccess = instance.reportFst(appKey, fstData, serverUrl);
        if (!recFstDataSendSuccess) {
            host.saveData(host.fstData, "sendQueueFst");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-fst_data-");
    }

    // same hash for every task of this data kind
    @Override
    public final int hashCode() {
        return "fst_data".hashCode();
    }
}
