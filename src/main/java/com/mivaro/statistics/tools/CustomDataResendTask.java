/*
 * Collects the current custom data from the service, then either uploads it or stores it. When
 * canSendData is false the upload is skipped and the data goes straight to the sendQueuecus store,
 * the same store a failed upload lands in.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class CustomDataResendTask implements Runnable {

    final StatisticsService service;

    CustomDataResendTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public int hashCode() {
        return "custom_data".hashCode();
    }

    @Override
    public void run() {
        final String customData = service.collectCustomData();
        if (service.canSendData()) {
            final String appKey = service.getAppKey();

            StatisticsUploader.getInstance(service.appContext);
            boolean custom =
                    StatisticsUploader.reportCustom(appKey, customData, service.getServerUrl());
            if (!custom) {
                // 如果上传失败在这里调用缓存
                service.saveData(customData,"sendQueuecus");
            }
        } else {
            service.saveData(customData,"sendQueuecus");
        }
    }

}
