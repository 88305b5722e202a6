/*
 * Wraps an okhttp3 callback so that the current thread's request entry is finished around the
 * user's callback.
 */
package com.mivaro.statistics.tools.okhttp3;

import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp3的回调包装器，请求完成后需要回调callback的onFailure和onResponse方法
 */
public final class CallbackWrapper implements Callback {

    Callback delegate;

    public CallbackWrapper(Callback callback) {
        delegate = callback;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // This runs before the user callback, so the failure is reported even if that callback
        // throws.
        StatisticsUtils.fillExceptionInfo(RequestTracker.getInstance().getEntry(), e);
        RequestTracker.getInstance().markEnded();
        RequestTracker.getInstance().submit();

        delegate.onFailure(call, e);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // This runs after the user callback, and it syncs only if the request is already marked
        // done.
        delegate.onResponse(call, response);

        RequestTracker.getInstance().submit();
    }

}
