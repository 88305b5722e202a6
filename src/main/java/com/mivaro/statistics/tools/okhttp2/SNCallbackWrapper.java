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

    public SNCallbackWrapper(SNCall paramSNCall, Callback paramCallback) {
        call = paramSNCall;
        callback = paramCallback;
    }

    @Override
    public final void onFailure(Request paramRequest, IOException paramIOException) {

        // Records the failure, stamps the end time and submits before the caller's callback runs,
        // so the entry is sent even if that callback throws.
        StatisticsUtils.fillExceptionInfo(RequestTracker.getInstance().getEntry(), paramIOException);
        RequestTracker.getInstance().markEnded();
        RequestTracker.getInstance().submit();

        callback.onFailure(paramRequest, paramIOException);
    }

    @Override
    public final void onResponse(Response paramResponse) throws IOException {
        // The caller's callback receives whatever call.setResponse returns, not the response
        // okhttp delivered.
        paramResponse = call.setResponse(paramResponse);
        callback.onResponse(paramResponse);

    }

}
