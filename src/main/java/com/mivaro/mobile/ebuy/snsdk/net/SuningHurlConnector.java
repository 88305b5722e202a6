package com.mivaro.mobile.ebuy.snsdk.net;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Supplies either OkHttp calls or plain HttpURLConnection objects for network requests.
 */
public interface SuningHurlConnector {

    /**
     * create an ok3 client builder
     */
    OkHttpClient.Builder createOk3Builder();

    /**
     * create with ok3
     * @param builder   ok3 client
     * @param request   ok3 request
     * @return  call to request
     */
    Call createOkCall(OkHttpClient builder, Request request);

    /**
     * use system connection
     */
    HttpURLConnection createConnection(URL url);

}
