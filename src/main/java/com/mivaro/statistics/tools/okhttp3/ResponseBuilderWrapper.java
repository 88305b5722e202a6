/*
 * Wraps an okhttp3 Response.Builder so that a body set through body() is replaced by an
 * InstrumentedResponseBody that reads the original body's source, and forwards every other call.
 * Each method returns the wrapped builder's own result, so calls chained on that result skip this
 * wrapper. A body set at the end of such a chain is not wrapped.
 */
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
    private Response.Builder delegate;

    public ResponseBuilderWrapper(Response.Builder builder) {
        delegate = builder;
    }

    @Override
    public final Response.Builder addHeader(String name, String value) {
        return delegate.addHeader(name, value);
    }

    /**
     * responseBody must be non-null, because source() is called on it at once and null throws
     * NullPointerException here.
     */
    @Override
    public final Response.Builder body(ResponseBody responseBody){
        return delegate.body(new InstrumentedResponseBody(responseBody, responseBody.source()));
    }

    /**
     * Returns the delegate's response, whose body is the instrumented one only if body() was
     * called on this wrapper.
     */
    @Override
    public final Response build() {
        return delegate.build();
    }

    @Override
    public final Response.Builder cacheResponse(Response cacheResponse) {
        return delegate.cacheResponse(cacheResponse);
    }

    @Override
    public final Response.Builder code(int code) {
        return delegate.code(code);
    }

    @Override
    public final Response.Builder handshake(Handshake handshake) {
        return delegate.handshake(handshake);
    }

    @Override
    public final Response.Builder header(String name, String value) {
        return delegate.header(name, value);
    }

    @Override
    public final Response.Builder headers(Headers headers) {
        return delegate.headers(headers);
    }

    @Override
    public final Response.Builder message(String message) {
        return delegate.message(message);
    }

    @Override
    public final Response.Builder networkResponse(Response networkResponse) {
        return delegate.networkResponse(networkResponse);
    }

    @Override
    public final Response.Builder priorResponse(Response priorResponse) {
        return delegate.priorResponse(priorResponse);
    }

    @Override
    public final Response.Builder protocol(Protocol protocol) {
        return delegate.protocol(protocol);
    }

    @Override
    public final Response.Builder removeHeader(String name) {
        return delegate.removeHeader(name);
    }

    @Override
    public final Response.Builder request(Request request) {
        return delegate.request(request);
    }
}
