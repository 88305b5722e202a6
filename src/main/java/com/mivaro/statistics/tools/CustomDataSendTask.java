/*
 * Uploads the custom payload already held on the shared StatisticsService and saves it under
 * sendQueuecus when the upload returns false.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class CustomDataSendTask implements Runnable {

    final StatisticsService service;

    CustomDataSendTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public int hashCode() {
        // Same hash as CustomDataResendTask, since both derive it from the string custom_data;
        // equals is left as identity.
        return "custom_data".hashCode();
    }

    @Override
    public void run() {
        final String appKey = service.getAppKey();

        StatisticsUploader.getInstance(service.appContext);
        boolean customer = StatisticsUploader
                .reportCustom(appKey, service.customData, service.getServerUrl());
        if (!customer) {
            // 如果上传失败在这里调用缓存
            service.saveData(service.customData,"sendQueuecus");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-custom_data-");
    }

}
