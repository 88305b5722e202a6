/*
 * Sends GET requests through one lazily built OkHttp client and reports each result to an
 * HttpCallback on OkHttp's worker threads. cancelAll2 cancels the queued and running calls on that
 * client.
 */
package com.mivaro.aiheadset.utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static OkHttpClient client = null;

    /**
     * Does nothing before the first get2, since the client is created there.
     */
    public static void cancelAll2() {
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }

    public static void get2(String url, Map<String, String> params, final HttpCallback callback) {
        // client is created once and shared, so cancelAll2 cancels every call made through it.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.SECONDS)//设置连接超时时间
                    .readTimeout(3, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }

        StringBuffer buffer = new StringBuffer(HttpUtil.appUrl(url));

        // Builds "?k1=v1&k2=v2&" and then cuts the last character: params {a=1, b=2} give
        // "?a=1&b=2" in map iteration order, and an empty map cuts the lone "?", leaving the URL
        // unchanged.
        if (params != null) {
            buffer.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                buffer.append(entry.getKey());
                buffer.append("=");
                buffer.append(entry.getValue() + "&");
            }
            String route = buffer.substring(0, buffer.length() - 1);
            buffer = new StringBuffer(route);
            LogUtils.debug("url:: " + buffer.toString());
        }

        Request request = new Request.Builder()
                .get()
                .url(buffer.toString())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    callback.onSuccess(response.body().string());
                } catch (IOException e) {
                    callback.onFailure(e);
                    e.printStackTrace();
                }
            }
        });

    }

}
