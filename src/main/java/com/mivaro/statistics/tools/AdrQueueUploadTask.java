/*
 * Collects the service's adr data, takes it out of the shared service field and reports it to the
 * server with the crash tag. If the report returns false, the data is saved under the sendQueueAdr
 * key. In every case a stored preference entry is removed afterwards.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

/**
 * 收集adr数据并发送服务器保存；如果发送失败，则保存至本地磁盘；
 */
final class AdrQueueUploadTask implements Runnable {

    final StatisticsService service;

    AdrQueueUploadTask(final StatisticsService ss) {
        this.service = ss;
    }

    public final void run() {
        service.collectAdrData();
        String adrData = service.adrData;
        // Emptied right after reading, so the field no longer holds the data this run is sending.
        service.adrData = "";
        String crashTag = service.getCrashTag();
        StatisticsUploader.getInstance(service.appContext);
        if (!StatisticsUploader.reportAdr(crashTag, adrData, service.getServerUrl())) {
            service.saveData(adrData, "sendQueueAdr");
        }
        //传输完后，删掉本地保存的adr数据
        StatisticsLog.logDebugMessage("--deletesaveddata-adr_data-");
        // Reached after success and failure alike, so the entry is removed even right after
        // saveData kept a copy.
        service.preferences.removeKey("");
    }

    public final int hashCode() {
        return "".hashCode();
    }
}
