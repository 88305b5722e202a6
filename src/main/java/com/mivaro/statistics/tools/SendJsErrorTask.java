/*
 * Uploads the service's JS error data with the app key and server URL. If the upload fails, the
 * data is saved under sendQueueJs, and the jsError preference is then removed whatever the
 * outcome.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class SendJsErrorTask implements Runnable {
    final StatisticsService host;

    SendJsErrorTask(StatisticsService statisticsService) {
        host = statisticsService;
    }

    public final void run() {
        String appKey = host.getAppKey();
        StatisticsUploader uploader2 = StatisticsUploader.getInstance(host.appContext);
        // Captured once for the upload. The save path rereads host.jsErrorData.
        String jsErrorData = host.jsErrorData;
        String serverUrl = host.getServerUrl();
        boolean isSuccess = uploader2.reportJsError(appKey, jsErrorData, serverUrl);
        if (!isSuccess) {
            host.saveData(host.jsErrorData, "sendQueueJs");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-jsErrorData-");
        // Runs after the optional save, on both success and failure.
        host.preferences.removeKey("jsError");
    }

    // same hash for every task of this data kind
    @Override
    public final int hashCode() {
        return "jsError".hashCode();
    }
}
