/*
 * Wraps an okhttp2 callback. On failure, the exception is written into the current thread's
 * request entry, the request is marked ended and the entry is submitted before the user callback
 * runs. On success, the response is first passed through the call's setResponse, and the user
 * callback receives the response that call returns.
 */
package com.mivaro.statistics.tools.okhttp2;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.SNCall;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;

import java.io.IOException;

/**
 * okhttp2的回调包装器
 */
public final class SNCallbackWrapper implements Callback {

    private SNCall call;

    private Callback callback;

    public SNCallbackWrapper(SNCall snCall, Callback wrappedCallback) {
        call = snCall;
        callback = wrappedCallback;
    }

    @Override
    public final void onFailure(Request request, IOException e) {

        StatisticsUtils.fillExceptionInfo(RequestTracker.getInstance().getEntry(), e);
        RequestTracker.getInstance().markEnded();
        RequestTracker.getInstance().submit();

        callback.onFailure(request, e);
    }

    @Override
    public final void onResponse(Response response) throws IOException {
        response = call.setResponse(response);
        callback.onResponse(response);

    }

}
