/*
 * Opens HTTP connections through the delegate currently set on StatisticsManager.
 */
package com.mivaro.mobile.ebuy.snsdk.statistics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUrlConnectionUtils {

    public static HttpURLConnection openConnection(URL url) throws IOException {
        return StatisticsManager.getInstance().openConnection(url);
    }
}
