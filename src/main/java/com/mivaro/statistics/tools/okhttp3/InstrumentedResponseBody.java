/*
 * Wraps an okhttp3 response body so that reads go through an InstrumentedSource that counts bytes,
 * while type and length come from the wrapped body.
 */
package com.mivaro.statistics.tools.okhttp3;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSource;

/**
 * okhttp3的请求Response包装器
 * 包装Response的body
 */
public final class InstrumentedResponseBody extends ResponseBody {

    private ResponseBody body;

    private BufferedSource source;


    public InstrumentedResponseBody(ResponseBody responseBody, BufferedSource bufferedSource) {
        body = responseBody;
        source = new InstrumentedSource(this, bufferedSource);
    }

    @Override
    public final MediaType contentType() {
        return body.contentType();
    }

    @Override
    public final long contentLength() {
        return body.contentLength();
    }

    @Override
    public final BufferedSource source() {
        return source;
    }

    @Override
    public final void close() {
        // Closing goes through the counting source, so its close records the length and submits
        // the entry. closeQuietly discards any IOException from that close.
        Util.closeQuietly(source());
    }

}
