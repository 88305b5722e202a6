/*
 * The InputStream that CountingBufferedSource.inputStream() returns. It extends
 * CountingInputStream with the given entry, and after the base's onClosed runs it submits the
 * current thread's request entry.
 */
package com.mivaro.statistics.tools.okhttp3;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.httpclient.CountingInputStream;

import java.io.InputStream;

/**
 * okhttp3的统计inputStream
 */
final class InstrumentedInputStream extends CountingInputStream {
    final CountingBufferedSource owner;

    InstrumentedInputStream(CountingBufferedSource source, InputStream stream, HttpInformationEntry entry) {
        super(stream, entry);
        owner = source;
    }

    @Override
    protected final void onClosed() {
        super.onClosed();

        RequestTracker.getInstance().submit();
    }

}
