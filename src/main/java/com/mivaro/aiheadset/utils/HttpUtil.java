/*
 * Performs blocking HTTP GETs with OkHttp after passing the URL through the app-wide URL modifier,
 * and returns the body text or throws IOException for any status other than 200.
 */
package com.mivaro.aiheadset.utils;

import android.support.annotation.WorkerThread;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP请求工具类
 */

public class HttpUtil {
    /** The url as the app's URL setting (SuningCaller's modifier) points it, which may name another host. */
    public static String appUrl(String url) {
        SuningCaller.HttpUrlModifier modifier = SuningCaller.getInstance().getHttpUrlModifier();
        return modifier != null ? modifier.performModify(url) : url;
    }

    @WorkerThread
    public static String queryUrl(String url) throws IOException {
        url = appUrl(url);
        LogUtils.debug("Query " + url);
        // Each call builds its own client, so calls share no connection pool.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);

        // execute() blocks the calling thread, hence @WorkerThread; connection failures surface
        // here as IOException.
        Response response = call.execute();
        if (response.code() != HttpURLConnection.HTTP_OK) {
            LogUtils.debug("Response code is " + response.code());
            // Only exactly 200 is accepted, so other 2xx codes such as 204 also throw.
            throw new IOException("Response code is " + response.code());
        }

        return response.body().string();
    }
}
