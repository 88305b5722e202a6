/*
 * Collects module data from the service and reports it as fst data with the crash tag when the
 * service allows sending. If sending is not allowed, or reportFst returns false, the same data is
 * handed to saveData under the sendQueueFst key instead, so it is kept rather than dropped.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

/**
 * fst数据实时发送，如果不能发送或发送失败，则保存至本地磁盘；
 */
final class FstQueueUploadTask implements Runnable {

    final StatisticsService service;

    FstQueueUploadTask(final StatisticsService ss) {
        this.service = ss;
    }

    public final void run() {
        String moduleData = service.collectModuleData();
        if (service.canSendData()) {
            String crashTag = service.getCrashTag();
            StatisticsUploader.getInstance(service.appContext);
            if (!StatisticsUploader.reportFst(crashTag, moduleData, service.getServerUrl())) {
                service.saveData(moduleData, "sendQueueFst");
            }
        } else {
            service.saveData(moduleData, "sendQueueFst");
        }
    }

    public final int hashCode() {
        return "".hashCode();
    }

}
