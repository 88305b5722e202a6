/*
 * Collects business data once, then either uploads it or stores it in the sendQueuebusi queue. The
 * data is queued when the host reports it cannot send or when the upload fails.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class SendBusinessTask implements Runnable {
    final StatisticsService host;

    SendBusinessTask(StatisticsService statisticsService) {
        host = statisticsService;
    }

    public final void run() {
        // Gathered before the canSendData check so the same data is saved even when sending is not
        // allowed.
        String businessData = host.collectBusinessData();
        if (host.canSendData()) {
            String appKey = host.getAppKey();
            StatisticsUploader instance = StatisticsUploader.getInstance(host.appContext);
            boolean b = instance.reportBusinessError(appKey, businessData, host.getServerUrl());
            if (!b) {
                host.saveData(businessData, "sendQueuebusi");
            }

        } else {
            host.saveData(businessData, "sendQueuebusi");
        }
    }

    // same hash for every task of this data kind
    @Override
    public final int hashCode() {
        return "business_data".hashCode();
    }
}
