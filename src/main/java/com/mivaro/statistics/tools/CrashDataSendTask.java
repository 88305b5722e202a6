/*
 * Uploads the crash payload from the shared StatisticsService, saving it under sendQueuecrash when
 * the upload fails. The stored crash_data preference is removed afterwards on both outcomes, so
 * after a failure the copy kept by saveData is the one left to resend.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class CrashDataSendTask implements Runnable {

    final StatisticsService service;

    CrashDataSendTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public int hashCode() {
        return "crash_data".hashCode();
    }

    @Override
    public void run() {
        final String appKey = service.getAppKey();

        StatisticsUploader.getInstance(service.appContext);
        boolean crash = StatisticsUploader
                .reportCrash(appKey, service.crashData, service.getServerUrl());
        StatisticsLog.logDebugMessage("性能崩溃数据发送-----> " + crash);
        if (!crash) {
            service.saveData(service.crashData,"sendQueuecrash");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-crash_data-");
        service.preferences.removeKey("crash_data");
    }


}
