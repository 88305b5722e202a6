/*
 * Sends the service's HTTP error data through reportAllHttpError. If it fails, the data is saved
 * under sendQueuecusHttpError, and the httpError_data preference is removed in either case.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class SendHttpErrorTask implements Runnable {
    final StatisticsService host;

    SendHttpErrorTask(StatisticsService statisticsService) {
        host = statisticsService;
    }

    public final void run() {
        String appKey = host.getAppKey();
        StatisticsUploader instance = StatisticsUploader.getInstance(host.appContext);
        // Captured once for the upload. The save path reads host.httpErrorData again.
        String httpErrorData = host.httpErrorData;
        String serverUrl = host.getServerUrl();
        boolean isSendSuccess = instance.reportAllHttpError(appKey, httpErrorData, serverUrl);
        if (!isSendSuccess) {
            host.saveData(host.httpErrorData, "sendQueuecusHttpError");
        }
        // Removal happens after any save to the queue and before the debug log.
        host.preferences.removeKey("httpError_data");
        StatisticsLog.logDebugMessage("--deletesaveddata-HttpErrorData-");
    }

    // same hash for every task of this data kind
    @Override
    public final int hashCode() {
        return "httpError_data".hashCode();
    }

}
