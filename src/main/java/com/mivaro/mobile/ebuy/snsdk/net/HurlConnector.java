package com.mivaro.mobile.ebuy.snsdk.net;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Lets the app supply the OkHttp client, OkHttp calls and plain connections the stacks use.
 */
public interface HurlConnector {

    OkHttpClient.Builder getClientBuilder();

    /**
     * Every OkHttp call the stacks make goes through here, with their client and request.
     */
    Call newCall(OkHttpClient client, Request request);

    /**
     * May return null to use a plain connection.
     */
    HttpURLConnection openConnection(URL url);
}
