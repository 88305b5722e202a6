/*
 * Wraps an okhttp3 Call so that failures are recorded. A synchronous execute that throws
 * IOException writes the exception into the current thread's request entry, ends and submits it,
 * then rethrows the same exception. enqueue wraps the callback in a CallbackWrapper, and the other
 * methods forward to the wrapped call.
 */
package com.mivaro.statistics.tools.okhttp3;

import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.Timeout;

/**
 * Call接口的实现，方法的拦截需要重写这些方法
 */
public final class CallWrapper implements Call {
    private Call delegate;

    public CallWrapper(Call call) {
        delegate = call;
    }

    @Override
    public final Request request() {
        return delegate.request();
    }

    @Override
    public final Response execute() throws IOException {
        try {
            return delegate.execute();
        } catch (IOException e) {
            StatisticsUtils.fillExceptionInfo(RequestTracker.getInstance().getEntry(), e);
            RequestTracker.getInstance().markEnded();
            RequestTracker.getInstance().submit();
            throw e;
        }
    }

    @Override
    public final void enqueue(Callback callback) {
        delegate.enqueue(new CallbackWrapper(callback));
    }

    @Override
    public final void cancel() {
        delegate.cancel();
    }

    @Override
    public final boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public final boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public final Timeout timeout() {
        return delegate.timeout();
    }

    /**
     * Cloning wraps the delegate's clone, so a cloned or retried call is instrumented the same way
     * as the first one.
     */
    @Override
    public final Call clone() {
        return new CallWrapper(delegate.clone());
    }

}
