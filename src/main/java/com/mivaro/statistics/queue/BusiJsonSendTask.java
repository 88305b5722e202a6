/*
 * Resends stored business-error JSON records through the SendTask loop under the
 * "sendQueuebusiJson" queue.
 */
package com.mivaro.statistics.queue;

import com.mivaro.statistics.tools.StatisticDataStore;
import com.mivaro.statistics.store.StatisticsUploader;

public final class BusiJsonSendTask extends SendTask {
    public BusiJsonSendTask(StatisticDataStore statisticDataStore, String uploadKey, StatisticsUploader statisticsUploader) {
        super(statisticDataStore, uploadKey, statisticsUploader);
    }

    @Override // com.mivaro.statistics.queue.SendTask
    protected final boolean sendData(String sysInfo, String typeData, String uploadKey) {
        // Unlike the other queues, the sysInfo parsed from the row is not passed on; only the
        // payload and upload key reach the uploader.
        return StatisticsUploader.reportBusinessErrorJson(typeData, uploadKey);
    }

    @Override // com.mivaro.statistics.queue.SendTask
    public final String getQueueName() {
        return "sendQueuebusiJson";
    }
}
