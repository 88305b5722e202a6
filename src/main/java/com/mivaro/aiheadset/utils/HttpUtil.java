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
    @WorkerThread
    public static String queryUrl(String url) throws IOException {
        // the app's URL setting (SuningCaller's modifier) may point the host elsewhere
        SuningCaller.HttpUrlModifier modifier = SuningCaller.getInstance().getHttpUrlModifier();
        if (modifier != null) {
            url = modifier.performModify(url);
        }
        LogUtils.debug("Query " + url);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);

        Response response = call.execute();
        if (response.code() != HttpURLConnection.HTTP_OK) {
            LogUtils.debug("Response code is " + response.code());
            throw new IOException("Response code is " + response.code());
        }

        return response.body().string();
    }
}
