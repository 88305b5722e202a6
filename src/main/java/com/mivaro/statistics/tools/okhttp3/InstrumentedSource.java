/*
 * Counting source for okhttp3 bodies that takes its content length from the owning body. When that
 * length is -1 (unknown), close() records the counted bytes as the response length.
 */
package com.mivaro.statistics.tools.okhttp3;

import okio.BufferedSource;

/**
 * okhttp3的統計InstrumentedSource
 */
final class InstrumentedSource extends CountingBufferedSource
{
    final InstrumentedResponseBody owner;

    InstrumentedSource(InstrumentedResponseBody body, BufferedSource bufferedSource)
    {
        super(bufferedSource);
        owner = body;
    }

    @Override
    public final long contentLength()
    {
        return owner.contentLength();
    }
}
