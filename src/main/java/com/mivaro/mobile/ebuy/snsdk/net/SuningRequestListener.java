/*
 * Single callback that receives a Volley request and a map of headers to add.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.Request;

import java.util.Map;

public interface SuningRequestListener {
    void onPrePerformRequest(Request<?> request, Map<String, String> addHeaders);

}
