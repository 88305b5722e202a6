/*
 * Uploads the service's adr data on whatever thread runs it. If the upload fails, the same data is
 * queued under sendQueueAdr, and in either case the adr_data preference is removed.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class SendAdrTask implements Runnable {
    final StatisticsService host;

    SendAdrTask(StatisticsService statisticsService) {
        host = statisticsService;
    }

    public final void run() {
        String appKey = host.getAppKey();
        StatisticsUploader instance2 = StatisticsUploader.getInstance(host.appContext);
        // host.adrData is read when the task runs, so a value set after the task was created is
        // the one sent.
        boolean isSuccess = instance2.reportAdr(appKey, host.adrData, host.getServerUrl());
        if (!isSuccess) {
            host.saveData(host.adrData, "sendQueueAdr");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-adr_data-");
        host.preferences.removeKey("adr_data");
    }

    // same hash for every task of this data kind
    @Override
    public final int hashCode() {
        return "adr_data".hashCode();
    }
}
