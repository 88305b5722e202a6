/*
 * Sends the run, HTTP, perf and time data from the shared StatisticsService in one monitor report;
 * if the report fails, the service's saveMonitorData stores them instead.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class DataCleanupTask implements Runnable {

    final StatisticsService service;

    DataCleanupTask(StatisticsService service) {
        this.service = service;
    }

    @Override
    public int hashCode() {
        return "perf_data".hashCode();
    }

    @Override
    public void run() {
        final String appKey = service.getAppKey();

        StatisticsUploader.getInstance(service.appContext);

        if (!StatisticsUploader
                .reportMonitor(appKey, service.runData, service.httpData, service.perfData,
                        service.timeData, service.getServerUrl())) {
            // 如果上传失败在这里调用缓存
            service.saveMonitorData();
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-run,perf,http,time_data-");
        // All four preference keys are cleared whether or not the report succeeded, so after a
        // failure only what saveMonitorData kept remains.
        service.preferences.removeKey("run_data");
        service.preferences.removeKey("perf_data");
        service.preferences.removeKey("http_data");
        service.preferences.removeKey("time_data");
    }

}
