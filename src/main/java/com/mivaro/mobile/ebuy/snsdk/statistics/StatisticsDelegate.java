package com.mivaro.mobile.ebuy.snsdk.statistics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Delegate to handle Statistics
 */
public interface StatisticsDelegate {

    /**
     * Opens an HttpURLConnection for the given URL
     */
    HttpURLConnection openConnection(URL url) throws IOException;

    /**
     * Report statistics event
     */
    void report(String type, String service, Object data, boolean delay);
}
