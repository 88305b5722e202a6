package com.mivaro.mobile.ebuy.snsdk.cache.net;

/**
 * The image fetcher in use: plain HttpURLConnection (sharing the process cookie handler).
 */
public class HttpConnector extends BaseNetConnector {
}
