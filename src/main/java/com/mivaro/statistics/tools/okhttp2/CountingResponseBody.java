/*
 * Wraps an okhttp2 response body so that its source is a LengthAwareSource, which counts the bytes
 * read, while content type, length and close go to the wrapped body. Closing this body closes the
 * wrapped body directly, so the source's close-time reporting runs only when the source itself is
 * closed.
 */
package com.mivaro.statistics.tools.okhttp2;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.BufferedSource;

/**
 * okhttp2的统计ResponseBody
 */
public final class CountingResponseBody extends ResponseBody {

    private ResponseBody body;

    private BufferedSource countingSource;

    public CountingResponseBody(ResponseBody responseBody, BufferedSource bufferedSource) {
        body = responseBody;
        countingSource = new LengthAwareSource(this, bufferedSource);
    }

    @Override
    public final MediaType contentType() {
        return body.contentType();
    }

    @Override
    public final long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public final BufferedSource source() {
        return countingSource;
    }

    @Override
    public final void close() throws IOException {
        body.close();
    }
}
