/*
 * Output-side counterpart of the traced input stream. Array writes become WRITE SocketRwRecords
 * with the tag, timing and requested length, and they are synced through SocketInstrumentation
 * only when the write completes. Failures are attributed to the shared SocketBasicRecord and
 * rethrown as IOException. Single-byte writes, flush and close pass through untraced.
 */
package com.mivaro.statistics.tools.stream;

import com.mivaro.statistics.beans.SocketBasicRecord;
import com.mivaro.statistics.beans.SocketRwRecord;
import com.mivaro.statistics.tools.SocketInstrumentation;
import com.mivaro.statistics.tools.StatisticsLog;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps an {@link OutputStream} for socket tracing.
 */
public final class TracedOutputStream extends OutputStream {
    private OutputStream stream;
    private SocketBasicRecord info;
    private String tag = "";

    public TracedOutputStream(OutputStream out, SocketBasicRecord socketInfo, String tag) {
        stream = out;
        info = socketInfo;
        this.tag = tag;
    }

    @Override
    public final void write(int oneByte) throws IOException {
        // Untraced, so a caller that writes byte by byte leaves no records.
        stream.write(oneByte);
    }

    @Override
    public final void close() throws IOException {
        stream.close();
    }

    @Override
    public final void flush() throws IOException {
        stream.flush();
    }

    @Override
    public final void write(byte[] buffer) throws IOException {
        StatisticsLog.logDebugMessage("write(|)...");

        SocketRwRecord socketRwInfo = new SocketRwRecord(tag, SocketRwRecord.OperationType.WRITE);
        socketRwInfo.markStartTime();
        // The length is the requested size, set before writing; a null buffer throws
        // NullPointerException here, outside the try, so nothing is collected for it.
        socketRwInfo.setLength(buffer.length);
        try {
            stream.write(buffer);
        } catch (IOException e) {
            SocketInstrumentation.collectException(e, info);
            throw e;
        } catch (Exception e) {
            SocketInstrumentation.collectException(e, info);
            // Any exception is recorded against info; an IOException is rethrown as is, any other
            // is wrapped in an IOException that keeps it as the cause.
            throw new IOException("write " + stream + ", e: " + e.getMessage(), e);
        }
        // Only a completed write reaches this point, so failed writes are never synced.
        socketRwInfo.markEndTime();
        SocketInstrumentation.syncList(socketRwInfo);
    }

    @Override
    public final void write(byte[] buffer, int offset, int count) throws IOException {
        StatisticsLog.logDebugMessage("write(|,|,|)...");

        SocketRwRecord socketRwInfo = new SocketRwRecord(tag, SocketRwRecord.OperationType.WRITE);
        socketRwInfo.markStartTime();
        // count is recorded as passed, even when the write then fails.
        socketRwInfo.setLength(count);
        try {
            stream.write(buffer, offset, count);
        } catch (IOException e) {
            SocketInstrumentation.collectException(e, info);
            throw e;
        } catch (Exception e) {
            SocketInstrumentation.collectException(e, info);
            throw new IOException("write " + stream + ", e: " + e.getMessage(), e);
        }
        socketRwInfo.markEndTime();
        SocketInstrumentation.syncList(socketRwInfo);
    }

}
