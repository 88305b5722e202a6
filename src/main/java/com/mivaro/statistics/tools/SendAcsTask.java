/*
 * Uploads the service's acs data on whatever thread runs it. If the upload fails, the same data is
 * queued under sendQueueAcs, and in either case the acs_data preference is removed.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class SendAcsTask implements Runnable {
    final StatisticsService host;

    SendAcsTask(StatisticsService statisticsService) {
        host = statisticsService;
    }

    public final void run() {
        String appKey = host.getAppKey();
        StatisticsUploader instance = StatisticsUploader.getInstance(host.appContext);
        // host.acsData is read when the task runs, not when it is created, so the value current at
        // that moment is the one sent.
        boolean isSuccessAcs = instance.reportAcs(appKey, host.acsData, host.getServerUrl());
        if (!isSuccessAcs) {
            host.saveData(host.acsData, "sendQueueAcs");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-acs_data-");
        host.preferences.removeKey("acs_data");
    }

    // same hash for every task of this data kind
    @Override
    public final int hashCode() {
        return "acs_data".hashCode();
    }
}
