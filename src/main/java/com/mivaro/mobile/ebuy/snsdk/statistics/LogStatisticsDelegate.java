package com.mivaro.mobile.ebuy.snsdk.statistics;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The delegate in force until the app sets its own: plain connections, reports go to the log.
 */
class LogStatisticsDelegate implements StatisticsDelegate {

    @Override
    public HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    @Override
    public void report(String type, String service, Object data, boolean delay) {
        // delay is not used: the report is only logged, and only when logging is on.
        if (SuningLog.logEnabled) {
            SuningLog.i("Statistics", service + " " + type + " : " + data);
        }
    }
}
