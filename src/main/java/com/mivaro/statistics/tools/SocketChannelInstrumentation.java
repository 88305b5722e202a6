/*
 * Intercepts SocketChannel connect, finishConnect, read, write and close to produce connection,
 * read/write, lifetime and exception records, and hands them all to
 * SocketInstrumentation.syncList. connect is the only place that creates per-channel state: it
 * stores a ConnectionInfo in a weak map keyed by the channel. The other wrappers look that entry
 * up and, if it is missing, just call the channel. close removes the entry, so the expected order
 * is connect, then finishConnect for non-blocking channels, then reads and writes, then close.
 * Failures in connect, read, write and close are reported through reportError and then rethrown as
 * an IOException.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.agent.annotation.ReplaceCallSite;
import com.mivaro.statistics.beans.BaseDataBean;
import com.mivaro.statistics.beans.SocketBasicRecord;
import com.mivaro.statistics.beans.SocketExceptionRecord;
import com.mivaro.statistics.beans.SocketRwRecord;
import com.mivaro.statistics.beans.SocketTotalTimeRecord;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.WeakHashMap;

/**
 * @explain SocketChannel插装代码
 */

public class SocketChannelInstrumentation {

    // 记录每个Channel绑定的SessionId和connectStartTime
    private static final WeakHashMap<SocketChannel, ConnectionInfo> connectionInfos = new WeakHashMap<>();

    /**
     * Every access to the map takes a lock on the map itself, because WeakHashMap does no locking
     * of its own, and this lookup follows the same rule.
     */
    private static ConnectionInfo getConnectionInfo(SocketChannel channel) {
        synchronized (connectionInfos) {
            return connectionInfos.get(channel);
        }
    }

    /**
     * Holds per-channel state. createTime is set when connect registers the channel and starts the
     * lifetime record written at close. connectStartTime is non-zero only while a non-blocking
     * connect has started and not yet been reported. sessionId becomes the socket key on every
     * record, and traceInfo holds the address text for connection and exception records.
     */
    static final class ConnectionInfo {
        public long createTime;
        public long connectStartTime;
        public String sessionId;
        public String traceInfo;

        ConnectionInfo(String sessionId, String traceInfo) {
            this.sessionId = sessionId;
            this.traceInfo = traceInfo;
            this.createTime = StatisticsUtils.getSystemTime();
        }
    }

    /*
     * 网络请求建链完成
     */
    @ReplaceCallSite
    public static boolean finishConnect(SocketChannel channel) throws IOException {
        // A blocking channel completes its connect inside connect, which has already reported it,
        // so it passes straight through.
        if (channel.isBlocking()) {
            return channel.finishConnect();
        }

        // A missing entry means connect did not register this channel or the entry was cleared, so
        // there is no start time to pair an end time with.
        if (getConnectionInfo(channel) == null) {
            StatisticsLog.logInfo("SocketChannel信息已不存在，无需采集finishConnect");
            return channel.finishConnect();
        }
        // Exceptions from finishConnect are not caught here; they reach the caller without an
        // exception record.
        boolean isConn = channel.finishConnect();
        if (isConn) {
            ConnectionInfo connectionInfo = getConnectionInfo(channel);
            if (connectionInfo != null && connectionInfo.connectStartTime > 0) {
                StatisticsLog.logInfo("SocketChannel为非阻塞模式，建链非阻塞，记录建链结束时间");
                SocketBasicRecord connRecord = new SocketBasicRecord();
                connRecord.setSocketKey(connectionInfo.sessionId);
                connRecord.setRequestAddr(connectionInfo.traceInfo);
                connRecord.setConnStart(connectionInfo.connectStartTime);
                connRecord.markConnEnd();
                // Zeroing the start time means later finishConnect calls that also return true
                // report nothing. For example, connect stores 1000; a finishConnect returning
                // false reports nothing; the next one returning true reports one record starting
                // at 1000; any further call finds 0.
                connectionInfo.connectStartTime = 0;
                reportDataBean(connRecord);
            }
        }

        return isConn;
    }

    /**
     * Creates the entry that every other wrapper depends on. With socket collection off, no entry
     * is made, and later reads, writes and close on this channel go uninstrumented.
     */
    @ReplaceCallSite
    public static boolean connect(SocketChannel channel, SocketAddress socketAddress) throws IOException {
        if (!StatisticsUtils.needSocketData()) {
            return channel.connect(socketAddress);
        }
        // Any older entry for the same channel is dropped first, so a reconnect starts with a
        // fresh createTime and session id.
        synchronized (connectionInfos) {
            if (connectionInfos.containsKey(channel)) {
                connectionInfos.remove(channel);
            }
        }
        SocketBasicRecord connRecord = new SocketBasicRecord();
        if (socketAddress != null) {
            connRecord.setRequestAddr(socketAddress.toString());
        }
        ConnectionInfo connectionInfo;
        synchronized (connectionInfos) {
            // The socket key is whatever StatisticsUtils.getDeviceId returns at the time of this
            // connect.
            String sessionId = StatisticsUtils.getDeviceId();
            connectionInfo = new ConnectionInfo(sessionId, connRecord.getRequestAddr());
            // Only non-blocking channels keep a start time here, because their connect may return
            // before the connection exists and finishConnect must then report the end.
            if (!channel.isBlocking()) {
                StatisticsLog.logInfo("SocketChannel为非阻塞模式，建链非阻塞，记录建链开始时间");
                connectionInfo.connectStartTime = StatisticsUtils.getSystemTime();
            }
            connectionInfos.put(channel, connectionInfo);
        }
        connRecord.setSocketKey(connectionInfo.sessionId);
        connRecord.markConnStart();
        boolean result;
        try {
            result = channel.connect(socketAddress);
        } catch (Exception e) {
            reportError(e, connectionInfo, "connect");
            // Failures reach the caller as a plain IOException carrying the channel and the
            // original message; the original exception type is not kept. Close behaves the same
            // way; read and write rethrow an IOException as itself.
            throw new IOException("connect " + channel + ", e: " + e.getMessage());
        }
        // For a blocking channel, connect returns only once the connection is made, so the record
        // is completed and reported here; for a non-blocking one, connRecord is dropped and
        // finishConnect reports the connection instead.
        if (channel.isBlocking()) {
            connRecord.markConnEnd();
            reportDataBean(connRecord);
        }
        return result;
    }

    /**
     * Reports the channel lifetime, from createTime to after close returns, then drops the entry.
     * If close fails, the entry is dropped as well and no lifetime record is written.
     */
    @ReplaceCallSite(scope = "java.nio.channels.SocketChannel")
    public static void close(SocketChannel channel) throws IOException {
        if (getConnectionInfo(channel) == null) {
            channel.close();
            StatisticsLog.logInfo("SocketChannel信息已不存在，无需采集此close方法");
            return;
        }
        ConnectionInfo connectionInfo = getConnectionInfo(channel);
        SocketTotalTimeRecord record = new SocketTotalTimeRecord();
        record.setStartTime(connectionInfo.createTime);
        record.setSocketKey(connectionInfo.sessionId);
        try {
            channel.close();
        } catch (Exception e) {
            reportError(e, connectionInfo, "close");
            synchronized (connectionInfos) {
                connectionInfos.remove(channel); // 防止不能正常关闭的连接信息停留在内存中
            }
            throw new IOException("close " + channel + ", e: " + e.getMessage());
        }
        record.markEndTime();
        reportDataBean(record);
        synchronized (connectionInfos) {
            connectionInfos.remove(channel);
        }
    }

    /**
     * The record length is the value read returns, which is -1 at end of stream. The record is
     * only reported when read does not throw.
     */
    @ReplaceCallSite
    public static int read(SocketChannel channel, ByteBuffer byteBuffer) throws IOException {
        if (getConnectionInfo(channel) == null) {
            StatisticsLog.logInfo("SocketChannel信息已不存在，无需采集此read(|)方法");
            return channel.read(byteBuffer);
        }
        ConnectionInfo connectionInfo = getConnectionInfo(channel);
        SocketRwRecord record = new SocketRwRecord();
        record.setSocketKey(connectionInfo.sessionId);
        record.setType(SocketRwRecord.OperationType.READ);
        record.markStartTime();
        int result;
        try {
            result = channel.read(byteBuffer);
            record.setLength(result);
        } catch (Exception e) {
            reportError(e, connectionInfo, "read");
            // An IOException is rethrown as it is so callers keep its type; other exceptions are
            // wrapped with the original as the cause.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("read " + channel + ", e: " + e.getMessage(), e);
        }
        record.markEndTime();
        reportDataBean(record);
        return result;
    }

    /**
     * This scattering read follows the same flow as the single-buffer read, using the long total
     * across all buffers as the length.
     */
    @ReplaceCallSite
    public static long read(SocketChannel channel, ByteBuffer[] byteBuffers,
                            int offset, int length) throws IOException {
        if (getConnectionInfo(channel) == null) {
            StatisticsLog.logInfo("SocketChannel信息不存在，无需采集此read(|,|,|)方法");
            return channel.read(byteBuffers, offset, length);
        }
        ConnectionInfo connectionInfo = getConnectionInfo(channel);
        SocketRwRecord record = new SocketRwRecord();
        record.setSocketKey(connectionInfo.sessionId);
        record.setType(SocketRwRecord.OperationType.READ);
        record.markStartTime();
        long result;
        try {
            result = channel.read(byteBuffers, offset, length);
            record.setLength(result);
        } catch (Exception e) {
            reportError(e, connectionInfo, "read");
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("read " + channel + ", e: " + e.getMessage(), e);
        }
        record.markEndTime();
        reportDataBean(record);
        return result;

    }

    /**
     * The length is the byte count write returns, which can be 0 for a non-blocking channel that
     * accepted nothing.
     */
    @ReplaceCallSite
    public static int write(SocketChannel channel, ByteBuffer byteBuffer) throws IOException {
        if (getConnectionInfo(channel) == null) {
            StatisticsLog.logInfo("SocketChannel信息已不存在，无需采集此write(|)方法");
            return channel.write(byteBuffer);
        }
        ConnectionInfo connectionInfo = getConnectionInfo(channel);
        SocketRwRecord record = new SocketRwRecord();
        record.setSocketKey(connectionInfo.sessionId);
        record.setType(SocketRwRecord.OperationType.WRITE);
        record.markStartTime();
        int result;
        try {
            result = channel.write(byteBuffer);
            record.setLength(result);
        } catch (Exception e) {
            reportError(e, connectionInfo, "write");
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("write " + channel + ", e: " + e.getMessage(), e);
        }

        record.markEndTime();
        reportDataBean(record);
        return result;
    }

    /**
     * This gathering write follows the same flow as the single-buffer write, except that the
     * record's length is set before the call.
     */
    @ReplaceCallSite
    public static long write(SocketChannel channel, ByteBuffer[] byteBuffers,
                             int offset, int length) throws IOException {
        if (getConnectionInfo(channel) == null) {
            StatisticsLog.logInfo("SocketChannel信息已先丢失，无需采集此write(|,|,|)方法");
            return channel.write(byteBuffers, offset, length);
        }
        ConnectionInfo connectionInfo = getConnectionInfo(channel);
        SocketRwRecord record = new SocketRwRecord();
        record.setSocketKey(connectionInfo.sessionId);
        record.setType(SocketRwRecord.OperationType.WRITE);
        record.markStartTime();
        record.setLength(length);
        long result;
        try {
            result = channel.write(byteBuffers, offset, length);
        } catch (Exception e) {
            reportError(e, connectionInfo, "write");
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("write " + channel + ", e: " + e.getMessage(), e);
        }
        record.markEndTime();
        reportDataBean(record);
        return result;
    }

    /**
     * Builds an exception record from the channel's entry, so connectionInfo must be non-null;
     * every caller passes an entry it has just found or created. The record is reported only when
     * StatisticsUtils.needCheck returns false for it.
     */
    private static void reportError(Exception e, ConnectionInfo connectionInfo, String methodName) {
        SocketExceptionRecord errorRecord = new SocketExceptionRecord();
        errorRecord.setExceptionThrowTime(StatisticsUtils.getCurrentTimeString());
        errorRecord.setSocketKey(connectionInfo.sessionId);
        errorRecord.setRequestAddr(connectionInfo.traceInfo);
        errorRecord.setExceptionCode(StatisticsUtils.getExceptionCode(e));
        errorRecord.setExceptionName(e.getClass().getSimpleName());
        errorRecord.setExceptionInfo(e.toString() + "[" + methodName + "]");
        if (!StatisticsUtils.needCheck(errorRecord)) {
            reportDataBean(errorRecord);
        }
    }

    /**
     * Socket channel records go into the same queue as the records from SocketInstrumentation
     * itself.
     */
    private static void reportDataBean(BaseDataBean dataBean) {
        StatisticsLog.logDebugMessage("SocketChannel..DataBean...syncList: " + dataBean);
        SocketInstrumentation.syncList(dataBean);
    }
    
}
