/*
 * Uploads the business-error payload held on the shared StatisticsService; when the upload fails,
 * the same payload is saved under the queue name sendQueuebusi for a later attempt.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class BusinessDataSendTask implements Runnable {

    final StatisticsService service;

    BusinessDataSendTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public int hashCode() {
        return "business_data".hashCode();
    }

    @Override
    public void run() {
        final String appKey = service.getAppKey();

        // Called only for its side effect ahead of the static report call; the returned instance
        // is discarded.
        StatisticsUploader.getInstance(service.appContext);
        boolean business = StatisticsUploader
                .reportBusinessError(appKey, service.businessData, service.getServerUrl());
        if (!business) {
            // 如果上传失败在这里调用缓存
            service.saveData(service.businessData,"sendQueuebusi");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-business_data-");
    }

}
