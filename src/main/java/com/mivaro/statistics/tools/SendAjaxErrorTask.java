/*
 * Uploads the service's ajax error data with the app key and server URL. If the upload fails, the
 * data is saved under sendQueueAjax, and the ajaxError preference is then removed whatever the
 * outcome.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class SendAjaxErrorTask implements Runnable {
    final StatisticsService host;

    SendAjaxErrorTask(StatisticsService statisticsService) {
        host = statisticsService;
    }

    public final void run() {
        String appKey = host.getAppKey();
        StatisticsUploader uploader = StatisticsUploader.getInstance(host.appContext);
        // Captured once into a local for the upload. The save path rereads the field, which may
        // have changed in the meantime.
        String ajaxErrorData = host.ajaxErrorData;
        String serverUrl = host.getServerUrl();
        boolean isSendSuccess = uploader.reportAjaxError(appKey, ajaxErrorData, serverUrl);
        if (!isSendSuccess) {
            host.saveData(host.ajaxErrorData, "sendQueueAjax");
        }
        // Runs on success and failure alike, after any save to the queue.
        host.preferences.removeKey("ajaxError");
        StatisticsLog.logDebugMessage("--deletesaveddata-AjaxErrorData-");
    }

    // same hash for every task of this data kind
    @Override
    public final int hashCode() {
        return "ajaxError".hashCode();
    }
}
