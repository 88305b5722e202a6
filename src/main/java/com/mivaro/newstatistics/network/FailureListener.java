/*
 * Volley error listener for a POST sent by Requester.postAsync. It logs the failure and hands the
 * original request parameters to the ResultCallback's onFailure; the VolleyError itself is not
 * passed on.
 */
package com.mivaro.newstatistics.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.newstatistics.tools.LogUtil;

import java.util.Map;

final class FailureListener implements Response.ErrorListener {
    final ResultCallback callback;
    final Requester requester;
    final Map params;

    FailureListener(Requester requester, ResultCallback cb, Map params) {
        this.requester = requester;
        this.callback = cb;
        this.params = params;
    }

    @Override
    public final void onErrorResponse(VolleyError requestError) {

        LogUtil.log("onErrorResponse ");
        // With no callback, a failure only produces the log line.
        if (callback != null) {
            this.callback.onFailure(params);
        }
    }
}
