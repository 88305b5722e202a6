/*
 * Builds the business JSON from the device info, then either reports it to the server or saves it.
 * When canSendData is false, or the report returns false, the payload goes to saveData under the
 * sendQueuebusiJson key. hashCode returns the hash of a fixed string, so every instance hashes the
 * same.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

/**
 * 自定义日志数据上传，如果不能发送或发送失败，则保存至本地
 */
final class BusinessJsonUploadTask implements Runnable {

    final StatisticsService service;

    BusinessJsonUploadTask(final StatisticsService ss) {
        this.service = ss;
    }

    public final void run() {
        String jsonData = service.collectBusinessJson(service.getDeviceInfo());
        if (service.canSendData()) {
            service.getCrashTag();
            StatisticsUploader.getInstance(service.appContext);
            if (!StatisticsUploader.reportBusinessErrorJson(jsonData, service.getServerUrl())) {
                service.saveData(jsonData, "sendQueuebusiJson");
            }
        } else {
            service.saveData(jsonData, "sendQueuebusiJson");
        }
    }

    public final int hashCode() {
        return "business_json_data".hashCode();
    }
}
