package com.mivaro.newstatistics.network;

import com.mivaro.newstatistics.volley.Response2;
import com.mivaro.newstatistics.volley.RequestError;
import com.mivaro.newstatistics.tools.LogUtil;

import java.util.Map;

final class FailureListener implements Response2.ErrorListener {
    final ResultCallback callback;
    final Requester requester;
    final Map params;

    FailureListener(Requester requester, ResultCallback cb, Map params) {
        this.requester = requester;
        this.callback = cb;
        this.params = params;
    }

    @Override
    public final void onErrorResponse(RequestError requestError) {

        LogUtil.log("onErrorResponse ");
        if (callback != null) {
            this.callback.onFailure(params);
        }
    }
}
