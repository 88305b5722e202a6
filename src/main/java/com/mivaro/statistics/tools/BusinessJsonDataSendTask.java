/*
 * Uploads the JSON business-error payload from the shared StatisticsService, and if the upload
 * returns false saves it under the queue name sendQueuebusiJson. Unlike the plain business task,
 * no app key is passed to the report call.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class BusinessJsonDataSendTask implements Runnable {

    final StatisticsService service;

    BusinessJsonDataSendTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public int hashCode() {
        return "business_json_data".hashCode();
    }

    @Override
    public void run() {
        service.getAppKey();

        StatisticsUploader.getInstance(service.appContext);
        boolean business = StatisticsUploader
                .reportBusinessErrorJson(service.businessJsonData, service.getServerUrl());
        if (!business) {
            // 如果上传失败在这里调用缓存
            service.saveData(service.businessJsonData,"sendQueuebusiJson");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-business_json_data-");
    }

}
