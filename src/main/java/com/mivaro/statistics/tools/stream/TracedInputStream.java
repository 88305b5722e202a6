/*
 * Decorates a socket input stream so that each array read is logged as a READ SocketRwRecord
 * carrying the tag, start and end times and the count returned. A successful read hands its record
 * to SocketInstrumentation.syncList. A failed read sends the exception to collectException with
 * the shared SocketBasicRecord instead. Single-byte reads, skip, mark, reset, available and close
 * pass straight to the wrapped stream untraced.
 */
package com.mivaro.statistics.tools.stream;

import com.mivaro.statistics.beans.SocketBasicRecord;
import com.mivaro.statistics.beans.SocketRwRecord;
import com.mivaro.statistics.tools.SocketInstrumentation;
import com.mivaro.statistics.tools.StatisticsLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an {@link InputStream} for socket tracing.
 */
public final class TracedInputStream extends InputStream {
    private InputStream stream;
    /**
     * Connection-level record that failures are attributed to; successful reads do not touch it.
     */
    private SocketBasicRecord info;
    /**
     * Label copied into every record; the constructor overwrites the empty default with its
     * argument, even when that argument is null.
     */
    private String tag = "";

    public TracedInputStream(InputStream in, SocketBasicRecord socketInfo, String tag) {
        stream = in;
        info = socketInfo;
        this.tag = tag;
    }

    @Override
    public final int read() throws IOException {
        // Untraced: no timing or count is recorded for single bytes.
        return stream.read();
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        StatisticsLog.logDebugMessage("read(|)...");
        SocketRwRecord socketRwInfo = new SocketRwRecord(tag, SocketRwRecord.OperationType.READ);
        socketRwInfo.markStartTime();
        int nybtes;
        try {
            // Calls the wrapped stream's read(byte[]) directly, not this class's three-argument
            // read, so each call yields exactly one record.
            nybtes = stream.read(buffer);
            // A return of -1 at end of stream is stored as the length unchanged.
            socketRwInfo.setLength(nybtes);
        } catch (Exception e) {
            SocketInstrumentation.collectException(e, info);
            // Any exception, runtime ones included, is first recorded against info and then
            // rethrown: an IOException as itself, anything else wrapped with the original as cause.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("read " + stream + ", e: " + e.getMessage(), e);
        }
        // Reached only on success; a failed read leaves its record unsynced.
        socketRwInfo.markEndTime();
        SocketInstrumentation.syncList(socketRwInfo);
        return nybtes;
    }

    @Override
    public final int read(byte[] buffer, int offset, int count) throws IOException {
        StatisticsLog.logDebugMessage("read(|,|,|)...");
        SocketRwRecord socketRwInfo = new SocketRwRecord(tag, SocketRwRecord.OperationType.READ);
        socketRwInfo.markStartTime();
        int nybtes;
        try {
            nybtes = stream.read(buffer, offset, count);
            socketRwInfo.setLength(nybtes);
        } catch (Exception e) {
            SocketInstrumentation.collectException(e, info);
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("read " + stream + ", e: " + e.getMessage(), e);
        }
        socketRwInfo.markEndTime();
        SocketInstrumentation.syncList(socketRwInfo);
        return nybtes;
    }

    @Override
    public final void close() throws IOException {
        stream.close();
    }

    @Override
    public final int available() throws IOException {
        return stream.available();
    }

    @Override
    public final void mark(int readLimit) {
        stream.mark(readLimit);
    }

    @Override
    public final boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public final synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override
    public final long skip(long byteCount) throws IOException {
        return stream.skip(byteCount);
    }

}
