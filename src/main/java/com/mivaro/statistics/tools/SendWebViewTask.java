/*
 * Uploads the service's WebView data with the app key and server URL, logs the result, saves the
 * data under sendQueueWebView on failure, and then clears the webviewData preference.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class SendWebViewTask implements Runnable {
    final StatisticsService host;

    SendWebViewTask(StatisticsService statisticsService) {
        host = statisticsService;
    }

    public final void run() {
        String appKey = host.getAppKey();
        StatisticsUploader instance = StatisticsUploader.getInstance(host.appContext);
        // host.webViewData is read when the task runs. The save path reads it again.
        boolean b = instance.reportWebView(appKey, host.webViewData, host.getServerUrl());
        StatisticsLog.logDebugMessage("------isSuccessM-----" + b);
        if (!b) {
            host.saveData(host.webViewData, "sendQueueWebView");
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-webviewData-");
        // Runs after the optional save, on both success and failure.
        host.preferences.removeKey("webviewData");
    }

    // same hash for every task of this data kind
    @Override
    public final int hashCode() {
        return "webviewData".hashCode();
    }
}
