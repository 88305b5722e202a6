/*
 * Counting source for okhttp2 bodies that takes its content length from the owning body. When the
 * body's contentLength throws, it falls back to the base value of -1 (unknown), and -1 makes
 * close() record the counted bytes as the response length.
 */
package com.mivaro.statistics.tools.okhttp2;

import java.io.IOException;

import okio.BufferedSource;

/**
 * okhttp2统计CountingBufferedSource
 */
final class LengthAwareSource extends com.mivaro.statistics.tools.okhttp3.CountingBufferedSource {
    final CountingResponseBody owner;

    LengthAwareSource(CountingResponseBody body, BufferedSource bufferedSource) {
        super(bufferedSource);
        owner = body;
    }

    @Override
    public final long contentLength() {
        try {
            return owner.contentLength();
        } catch (IOException e) {
            return super.contentLength();
        }
    }

}
