/*
 * Implements NetConnector with one blocking OkHttp call per URL. connect returns a NetResult with
 * body, content type and elapsed time for 2xx codes, a code-only NetResult for other codes, and
 * null when the call throws IOException. The client is built on first use and then reused;
 * getOkHttpClient and newCall are protected and can be overridden by subclasses.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class OkHttp3NetConnector implements NetConnector {

    private static final String TAG = "OkHttp3Connector";
    private OkHttpClient mOkHttpClient = null;

    @Override
    public NetResult connect(String url) {
        Request request = new Request.Builder().url(url).build();

        try {
            // Timing starts before execute, so duration covers sending the request through reading
            // the whole body.
            long startTime = System.currentTimeMillis();
            Response response = newCall(request).execute();
            int responseCode = response.code();
            if (responseCode >= 200 && responseCode <= 299) {
                // contentType() returns null if the server sends no Content-Type; the body is
                // then returned with a null type, as BaseNetConnector does.
                MediaType mediaType = response.body().contentType();
                String contentType = mediaType == null ? null : mediaType.toString();
                byte[] data = response.body().bytes();
                long duration = System.currentTimeMillis() - startTime;
                return new NetResult(responseCode, contentType, duration, data);
            } else {
                SuningLog.e(TAG, "connect error, responseCode : " + responseCode);
                return new NetResult(responseCode);
            }
        } catch (IOException e) {
            SuningLog.w(TAG, e);
        }
        // Only reached after an IOException, giving the null the interface promises for connection
        // failures.
        return null;
    }

    protected OkHttpClient getOkHttpClient() {
        // Built on the first call and kept for every later call.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder().build();
        }
        return mOkHttpClient;
    }

    protected Call newCall(Request request){
        return getOkHttpClient().newCall(request);
    }
}
