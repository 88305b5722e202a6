/*
 * Uploads the service's WebView error data to the server URL without passing an app key. It logs
 * the result, saves the data under sendQueueWebViewError on failure, and then clears
 * webviewErrorData.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class SendWebViewErrorTask implements Runnable {
    final StatisticsService host;

    SendWebViewErrorTask(StatisticsService statisticsService) {
        host = statisticsService;
    }

    public final void run() {
        StatisticsUploader instance = StatisticsUploader.getInstance(host.appContext);
        host.getAppKey();
        boolean b = instance.reportWebViewRequestError(host.webViewErrorData, host.getServerUrl());
        // Logs the raw upload result before any save.
        StatisticsLog.logDebugMessage("------isSuccessM-----" + b);
        if (!b) {
            host.saveData(host.webViewErrorData, "sendQueueWebViewError");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-webviewErrorData-");
        // Runs after the optional save, on both success and failure.
        host.preferences.removeKey("webviewErrorData");
    }

    // same hash for every task of this data kind
    @Override
    public final int hashCode() {
        return "webviewErrorData".hashCode();
    }
}
