/*
 * Queries ApiUrls.appUpdateAltUrl with one asynchronous GET and reports the outcome to an
 * UpdateCallback. The constructor starts the request at once. buildUrl sends fixed version, format
 * and platform values along with the package name and the app version. request passes the URL
 * through HttpUtil.appUrl and runs it on a default OkHttpClient.
 */
package com.mivaro.aiheadset.update;

import android.content.Context;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.HttpUtil;
import com.mivaro.aiheadset.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PluginUpdateRequest {


    private UpdateCallback callback;
    private Context context;

    public PluginUpdateRequest(Context context,UpdateCallback callback){
        this.context=context;
        this.callback=callback;
        // This runs after both fields are set, because buildUrl needs context.
        request();
    }


    public String buildUrl(){
        String api_url= ApiUrls.appUpdateAltUrl+"?";
        String params_url=String.format("version=%s&format=%s&appplt=%s&appid=%s&appversion=%s", "1.0","json","android",context.getPackageName(),ApiUrls.getAppVersionName(context));
        String url=api_url+params_url;
        LogUtils.debug("url: "+url);
        return url;
    }

    public void request(){
        String url=HttpUtil.appUrl(buildUrl());
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()

                .build();

        Call call = mOkHttpClient.newCall(request);
        // The callbacks arrive on OkHttp's background threads.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the message is passed on, and it may be null.
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The Response is passed on unread, so closing its body falls to the callback.
                callback.onResponse(response);
            }
        });
    }
}
