/*
 * Holds the settings of a request tied to one activity: a tag, a retry count, a retry policy and a
 * callback for the permission result. Each setter returns the builder, so calls can be chained.
 */
package com.mivaro.mobile.ebuy.snsdk.request;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.mivaro.mobile.ebuy.snsdk.request.config.DefaultRequestConfig;
import com.mivaro.mobile.ebuy.snsdk.request.config.RequestConfig;
import com.mivaro.mobile.ebuy.snsdk.request.permission.PermissionRetryPolicy;

public class RequestBuilder {

    @NonNull
    private final Activity activity;

    private PermissionRetryPolicy permissionPolicy;
    private RequestConfig requestConfig;
    /**
     * Stays 0 unless setRetryCount is called; no range check is applied.
     */
    private int retryCount;

    private RequestTag callback;

    @NonNull
    private String tag;

    public RequestBuilder(@NonNull Activity activity) {
        this.activity = activity;
        // A default config is set up front; no setter replaces it.
        this.requestConfig = new DefaultRequestConfig();
    }

    @NonNull
    public String getTag() {
        return tag;
    }

    public RequestBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public RequestBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder setPermissionPolicy(PermissionRetryPolicy permissionPolicy) {
        this.permissionPolicy = permissionPolicy;
        return this;
    }

    public RequestBuilder setCallback(RequestTag callback) {
        this.callback = callback;
        return this;
    }

    @NonNull
    public Activity getActivity() {
        return activity;
    }
}
