/*
 * Sends the four socket strings (basic, rw, exception and time) together in a single reportSocket
 * call. If the report fails, the host's saveSocketData() keeps them, and then all four stored
 * socket keys are removed.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

final class SendSocketDataTask implements Runnable {
    final StatisticsService host;

    SendSocketDataTask(StatisticsService statisticsService) {
        host = statisticsService;
    }

    public final void run() {
        String appKey = host.getAppKey();
        StatisticsUploader uploader = StatisticsUploader.getInstance(host.appContext);
        String socketBasicData = host.socketBasicData;
        String socketRwData = host.socketRwData;
        String socketExceptionData = host.socketExceptionData;
        String socketTimeData = host.socketTimeData;
        String serverUrl = host.getServerUrl();
        // All four parts succeed or fail as one report, so there is no partial success to handle.
        boolean isSendSuccess = uploader.reportSocket(appKey, socketBasicData, socketRwData, socketExceptionData, socketTimeData, serverUrl);
        if (!isSendSuccess) {
            // One combined save covers all four parts, unlike the other send tasks, which call
            // saveData with a single string.
            host.saveSocketData();
        }
        StatisticsLog.logDebugMessage("--deletesaveddata-socket_data_basic,_rw,_exception,_time-");
        // All four keys are cleared after either outcome. On failure, saveSocketData has already
        // run by this point.
        host.preferences.removeKey("socket_data_basic");
        host.preferences.removeKey("socket_data_rw");
        host.preferences.removeKey("socket_data_exception");
        host.preferences.removeKey("socket_data_time");
    }

    // same hash for every task of this data kind
    @Override
    public final int hashCode() {
        return "socket_data".hashCode();
    }
}
