/*
 * Resends stored DNS hijack records through SendTask, choosing the DNS hijack upload and the
 * "sendQueuedns" queue.
 */
package com.mivaro.statistics.queue;

import com.mivaro.statistics.tools.StatisticDataStore;
import com.mivaro.statistics.store.StatisticsUploader;

public final class DnsSendTask extends SendTask {
    public DnsSendTask(StatisticDataStore statisticDataStore, String uploadKey, StatisticsUploader statisticsUploader) {
        super(statisticDataStore, uploadKey, statisticsUploader);
    }

    @Override // com.mivaro.statistics.queue.SendTask
    protected final boolean sendData(String sysInfo, String typeData, String uploadKey) {
        // A true result from the upload makes SendTask.run delete the row; false leaves it for
        // another attempt.
        return StatisticsUploader.reportDnsHijack(sysInfo, typeData, uploadKey);
    }

    @Override // com.mivaro.statistics.queue.SendTask
    public final String getQueueName() {
        return "sendQueuedns";
    }
}
