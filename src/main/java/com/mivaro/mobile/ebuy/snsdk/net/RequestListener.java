package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.Request;

import java.util.Map;

/**
 * The app implements this to add headers to each outgoing request.
 */
public interface RequestListener {
    /**
     * Called before a request is sent; headers put into additionalHeaders are sent with it.
     */
    void onPerformRequest(Request<?> request, Map<String, String> additionalHeaders);
}
