/*
 * Receives a request's outcome: either a failure message or the raw OkHttp Response.
 */
package com.mivaro.aiheadset.update;

import okhttp3.Response;

public interface UpdateCallback {
    void onFailure(String msg);

    void onResponse(Response response);
}
