package com.mivaro.mobile.download.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the HTTP connections of the download tasks.
 */
public class HttpConnectionFactory {
    /**
     * A 30 s limit applies to connecting and to each read; a stalled server ends in a timeout
     * exception.
     */
    private static final int TIMEOUT = 30 * 1000;

    public static HttpURLConnection create(String url) throws IOException {
        // openConnection does not connect yet, so the caller can still set the request up.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }
}
