/*
 * Sends a device's version, mode id and MAC address to ApiUrls.romUpdateUrl in one asynchronous
 * GET and reports the outcome to an UpdateCallback. The constructor stores these values and starts
 * the request at once. buildUrl adds a fixed earphone platform. request passes the URL through
 * HttpUtil.appUrl and sends it on a client with 10-second timeouts.
 */
package com.mivaro.aiheadset.update;

import android.content.Context;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.HttpUtil;
import com.mivaro.aiheadset.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RomUpdateRequest {

    private String modeId;
    private String version;
    private String macAddress;
    private UpdateCallback callback;
    private Context context;

    /**
     * modeld is stored as modeId and sent as the modeId parameter. Every field is set before
     * request() because buildUrl reads them.
     */
    public RomUpdateRequest(Context context, String macAddress, String modeld, String version, UpdateCallback callback){
        this.context=context;
        this.callback=callback;
        this.macAddress=macAddress;
        this.version=version;
        this.modeId =modeld;
        request();
    }


    public String buildUrl(){
        String api_url= ApiUrls.romUpdateUrl+"?";
        String params_url=String.format("sv=%s&modeId=%s&macAddress=%s&appplt=%s",version, modeId,macAddress,"earphone");
        String url=api_url+params_url;
        LogUtils.debug("url: "+url);
        return url;
    }

    public void request(){
        String url=HttpUtil.appUrl(buildUrl());
        // Connect, write and read each time out after 10 seconds, and a timeout arrives through
        // onFailure as an IOException.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        final Request request = new Request.Builder()
                .url(url)
                .get()

                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the exception message reaches the callback, and it may be null.
                callback.onFailure(e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The Response is passed on unread, so the callback owns its body.
                callback.onResponse(response);

            }
        });
    }
}
