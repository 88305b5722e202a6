/*
 * Uploads the service's ANR data. If the upload fails, the data is saved to sendQueueAnr, and the
 * host's sendData() is then called.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class SendAnrTask implements Runnable {
    final StatisticsService host;

    SendAnrTask(StatisticsService statisticsService) {
        host = statisticsService;
    }

    public final void run() {
        String appKey = host.getAppKey();
        StatisticsUploader instance = StatisticsUploader.getInstance(host.appContext);
        boolean isSuccess = instance.reportAnr(appKey, host.anrData, host.getServerUrl());
        if (!isSuccess) {
            host.saveData(host.anrData, "sendQueueAnr");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-ant-");
        // Called whether or not the upload succeeded. This task clears no preference key itself.
        host.sendData();
    }

    // same hash for every task of this data kind
    @Override
    public final int hashCode() {
        return "anr_data".hashCode();
    }
}
