package com.mivaro.statistics.tools.okhttp3;

import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Response.builder的包装器
 */
public final class ResponseBuilderWrapper extends Response.Builder {
    /**
     * Setters return what the delegate returns, so chained calls continue on the delegate; only
     * body() called on this wrapper installs an InstrumentedResponseBody.
     */
    private Response.Builder delegate;

    public ResponseBuilderWrapper(Response.Builder paramBuilder) {
        delegate = paramBuilder;
    }

    @Override
    public final Response.Builder addHeader(String paramString1, String paramString2) {
        return delegate.addHeader(paramString1, paramString2);
    }

    @Override
    public final Response.Builder body(ResponseBody paramResponseBody){
        // A null body throws NullPointerException here; there is no fallback to the unwrapped
        // body.
        return delegate.body(new InstrumentedResponseBody(paramResponseBody, paramResponseBody.source()));
    }

    @Override
    public final Response build() {
        return delegate.build();
    }

    @Override
    public final Response.Builder cacheResponse(Response paramResponse) {
        return delegate.cacheResponse(paramResponse);
    }

    @Override
    public final Response.Builder code(int paramInt) {
        return delegate.code(paramInt);
    }

    @Override
    public final Response.Builder handshake(Handshake paramHandshake) {
        return delegate.handshake(paramHandshake);
    }

    @Override
    public final Response.Builder header(String paramString1, String paramString2) {
        return delegate.header(paramString1, paramString2);
    }

    @Override
    public final Response.Builder headers(Headers paramHeaders) {
        return delegate.headers(paramHeaders);
    }

    @Override
    public final Response.Builder message(String paramString) {
        return delegate.message(paramString);
    }

    @Override
    public final Response.Builder networkResponse(Response paramResponse) {
        return delegate.networkResponse(paramResponse);
    }

    @Override
    public final Response.Builder priorResponse(Response paramResponse) {
        return delegate.priorResponse(paramResponse);
    }

    @Override
    public final Response.Builder protocol(Protocol paramProtocol) {
        return delegate.protocol(paramProtocol);
    }

    @Override
    public final Response.Builder removeHeader(String paramString) {
        return delegate.removeHeader(paramString);
    }

    @Override
    public final Response.Builder request(Request paramRequest) {
        return delegate.request(paramRequest);
    }
}
