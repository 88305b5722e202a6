/*
 * Checks for an app update with one asynchronous GET and passes the outcome to an UpdateCallback.
 * Constructing the object starts the request. buildUrl puts the version name, package name,
 * DeviceUtils2 device id and a fixed channel value into the query. request then passes the URL
 * through HttpUtil.appUrl and sends it on a default OkHttpClient.
 */
package com.mivaro.aiheadset.update;

import android.content.Context;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.DeviceUtils2;
import com.mivaro.aiheadset.utils.HttpUtil;
import com.mivaro.aiheadset.utils.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUpdateRequest {


    private UpdateCallback callback;
    private Context context;

    public AppUpdateRequest(Context context,UpdateCallback callback){
        this.context=context;
        this.callback=callback;
        // This call must come after the field assignments, because buildUrl reads context.
        request();
    }


    public String buildUrl(){

        String api_url= ApiUrls.appUpdateUrl+"?";
        String params_url=String.format("sv=%s&appName=%s&macAddress=%s&channel=%s", ApiUrls.getAppVersionName(context),context.getPackageName(), DeviceUtils2.getDeviceId(context),"500010");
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
        // Both callback methods run on OkHttp's dispatcher threads, not on the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the exception message is forwarded, and it can be null.
                callback.onFailure(e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The Response is handed over unread, so reading and closing its body is up to the
                // callback.
                callback.onResponse(response);

            }
        });
    }
}
