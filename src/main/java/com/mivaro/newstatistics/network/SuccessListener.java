/*
 * Volley success listener for Requester.postAsync. It ignores the response body and only calls the
 * ResultCallback's onSuccess, if one was given; the stored parameters are not passed on.
 */
package com.mivaro.newstatistics.network;

import com.android.volley.Response;
import com.mivaro.newstatistics.tools.LogUtil;

import java.util.Map;

final class SuccessListener implements Response.Listener {
    final Requester requester;
    final ResultCallback callback;
    final Map params;

    SuccessListener(Requester requester, ResultCallback cb, Map params) {
        this.requester = requester;
        this.callback = cb;
        this.params = params;
    }

    @Override
    public final void onResponse(Object msg) {
        LogUtil.log(" onResponse ");
        if (callback != null) {
            this.callback.onSuccess();
        }
    }
}
