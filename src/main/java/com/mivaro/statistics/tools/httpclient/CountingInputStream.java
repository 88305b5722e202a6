/*
 * Counts the bytes that pass through a wrapped response stream and, when the stream is closed,
 * stamps the end-of-download time on the shared HttpInformationEntry. The count grows in read(),
 * read(byte[], int, int) and skip. read(byte[]) reaches the counter through the superclass, which
 * forwards to the three-argument read. On close, the counted total replaces a response length that
 * is empty, "0" or "-1", so the entry gets a size even without a usable length value. Subclasses
 * hook in through onClosed, which runs last.
 */
package com.mivaro.statistics.tools.httpclient;

import android.text.TextUtils;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a response InputStream and counts the bytes read; on close it records remainingPkgEnd
 * and fills in the response length when it is missing.
 */
public class CountingInputStream extends InputStream {

    private InputStream stream;
    /**
     * Bytes consumed so far, skipped bytes included; reset() does not change it.
     */
    private int bytesRead = 0;
    private HttpInformationEntry entry;

    public CountingInputStream(InputStream stream2, HttpInformationEntry entry2) {
        stream = stream2;
        entry = entry2;

    }

    @Override
    public int read() throws IOException {
        int port = stream.read();
        // A return of -1 marks end of stream and must not be counted.
        if (port >= 0) {
            bytesRead++;
        }
        return port;
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        stream.close();
        StatisticsLog.logDebugMessage("SNInputStream close, set remainingPkgEnd");
        StatisticsLog.logDebugMessage("SNInputStream responseLength = " + entry.getResponseLength());
        entry.remainingPkgEnd = StatisticsUtils.getSystemTime();
        // Example: with no length recorded and 2048 bytes read, the length becomes "2048", while a
        // recorded "512" is kept as is; only these three literal values trigger the fallback.
        if (TextUtils.isEmpty(entry.getResponseLength()) || "0".equalsIgnoreCase(entry.getResponseLength())
                || "-1".equalsIgnoreCase(entry.getResponseLength())) {
            entry.setResponseLength("" + bytesRead);
            StatisticsLog.logDebugMessage("after close, really read size = " + bytesRead);
        }
        onClosed();
    }

    @Override
    public void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    /*
     * (non-Javadoc)
     * @see java.io.InputStream#read(byte[])
     */
    @Override
    public int read(byte[] buffer) throws IOException {
        // InputStream.read(byte[]) calls read(buffer, 0, buffer.length), so these bytes are
        // counted there, once.
        return super.read(buffer);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int bytes = stream.read(b, off, len);
        if (bytes >= 0) {
            bytesRead += bytes;
        }
        return bytes;
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();

    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = stream.skip(n);
        // Only a non-negative skip result is added to the total.
        if (skipped >= 0) {
            bytesRead += skipped;
        }
        return skipped;
    }

    /**
     * Empty hook that runs at the end of close, after remainingPkgEnd and any fallback length have
     * been set.
     */
    protected void onClosed() {

    }
}
