/*
 * Wraps a real Socket and forwards each overridden call to it. When
 * StatisticsUtils.needSocketData() is true at construction, it also records connect timing, errors
 * and total lifetime. An instrumented instance keeps a SocketBasicRecord for connect timing,
 * address and stream traffic, and a SocketTotalTimeRecord that runs from construction to close,
 * both keyed by one trace id. Finished records go through syncList into the shared
 * SNInstrumentation.mSocketList, and once that list's count passes 100 the service handler is sent
 * message 9. The static init methods build instances from the same arguments as the Socket
 * constructors.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.agent.annotation.TraceConstructor;
import com.mivaro.statistics.beans.BaseDataBean;
import com.mivaro.statistics.beans.SocketBasicRecord;
import com.mivaro.statistics.beans.SocketExceptionRecord;
import com.mivaro.statistics.beans.SocketTotalTimeRecord;
import com.mivaro.statistics.tools.stream.TracedInputStream;
import com.mivaro.statistics.tools.stream.TracedOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

/**
 * Subclasses Socket for its type only: every overridden method works on the wrapped socket field,
 * so the implicit superclass socket stays unconnected.
 */
public class SocketInstrumentation extends Socket {

    /**
     * Never null on a constructed instance, because every constructor either assigns it or throws.
     */
    protected Socket socket;

    /**
     * Holds the connect start and end marks and the request address. It is also handed to the
     * traced streams and is the source of the key and address for exception records.
     */
    private SocketBasicRecord connectBean;
    /**
     * Times the socket's whole life: the start is marked at construction and the end at close.
     */
    private SocketTotalTimeRecord closeBean;

    /**
     * Taken from StatisticsUtils.getDeviceId() and shared by both records and the traced streams
     * so their data can be joined.
     */
    private String traceId;
    /**
     * Fixed at construction. When false, every method passes straight through, and connectBean,
     * closeBean and traceId stay null.
     */
    private boolean instrumented = false;

    public SocketInstrumentation(String host, int port) throws IOException {
        // A null local address and local port 0 are passed on to the wrapped Socket constructor,
        // as in Socket's own two-argument form.
        this(host, port, null, 0);
    }

    public SocketInstrumentation(InetAddress address, int port) throws IOException {
        this(address, port, null, 0);
    }

    public SocketInstrumentation(String host, int port, InetAddress localAddr, int localPort)
            throws IOException {
        // Checked once per instance, so later changes to the setting don't affect an existing
        // socket.
        if (!StatisticsUtils.needSocketData()) {
            socket = new Socket(host, port, localAddr, localPort);
            return;
        }
        instrumented = true;
        traceId = StatisticsUtils.getDeviceId();
        connectBean = new SocketBasicRecord();
        closeBean = new SocketTotalTimeRecord();
        connectBean.setSocketKey(traceId);
        closeBean.setSocketKey(traceId);

        // Both timers start before the blocking connect, so the connect interval covers host
        // lookup and the handshake done inside the Socket constructor.
        closeBean.markStartTime();
        connectBean.markConnStart();
        try {
            socket = new Socket(host, port, localAddr, localPort);
        } catch (Exception e) {
            // On failure, an exception record is queued but the connect record is not, and the
            // caller receives an IOException in place of the original exception type.
            collectException(e, connectBean);
            throw new IOException("connect " + socket + ", e: " + e.getMessage());
        }
        connectBean.markConnEnd();
        // Example: host "example.org" with port 443 gives the request address "example.org:443".
        connectBean.setRequestAddr(host + ":" + port);
        // Queued only after a successful connect.
        syncList(connectBean);
    }

    public SocketInstrumentation(InetAddress address, int port, InetAddress localAddr, int localPort)
            throws IOException {
        if (!StatisticsUtils.needSocketData()) {
            socket = new Socket(address, port, localAddr, localPort);
            return;
        }
        instrumented = true;
        traceId = StatisticsUtils.getDeviceId();
        connectBean = new SocketBasicRecord();
        closeBean = new SocketTotalTimeRecord();
        connectBean.setSocketKey(traceId);
        closeBean.setSocketKey(traceId);

        closeBean.markStartTime();
        connectBean.markConnStart();
        try {
            socket = new Socket(address, port, localAddr, localPort);
        } catch (Exception e) {
            collectException(e, connectBean);
            throw new IOException("connect " + socket + ", e: " + e.getMessage());
        }
        connectBean.markConnEnd();
        connectBean.setRequestAddr(address + ":" + port);
        syncList(connectBean);
    }

    public SocketInstrumentation(Socket _socket) {
        // Rejected up front because every method dereferences the wrapped socket.
        if (_socket == null) {
            throw new IllegalArgumentException("socket is not set null");
        }
        if (!StatisticsUtils.needSocketData()) {
            socket = _socket;
            return;
        } else {
            instrumented = true;
            socket = _socket;
            traceId = StatisticsUtils.getDeviceId();
            connectBean = new SocketBasicRecord();
            closeBean = new SocketTotalTimeRecord();
            connectBean.setSocketKey(traceId);
            closeBean.setSocketKey(traceId);

            // Only the lifetime timer starts here. No connect is made or recorded, so connectBean
            // gets data only if connect() is called later.
            closeBean.markStartTime();
        }
    }

    @TraceConstructor
    public static Socket init(String host, int port) throws IOException {
        // Each factory returns a new instance from the matching constructor, typed as a plain
        // Socket for the caller.
        return new SocketInstrumentation(host, port);
    }

    @TraceConstructor
    public static Socket init(InetAddress address, int port) throws IOException {
        return new SocketInstrumentation(address, port);
    }

    @TraceConstructor
    public static Socket init(String host, int port, InetAddress localAddr,
                              int localPort) throws IOException {
        return new SocketInstrumentation(host, port, localAddr, localPort);
    }

    @TraceConstructor
    public static Socket init(InetAddress address, int port, InetAddress localAddr,
                              int localPort) throws IOException {
        return new SocketInstrumentation(address, port, localAddr, localPort);
    }

    @Override
    public synchronized void close() throws IOException {
        if (!instrumented) {
            socket.close();
            return;
        }
        // The end time is marked before the wrapped close, so time spent closing is not counted.
        // The lifetime record is queued only if close succeeds.
        closeBean.markEndTime();
        try {
            socket.close();
        } catch (Exception e) {
            throw new IOException("close " + socket + ", e: " + e.getMessage());
        }
        syncList(closeBean);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (!instrumented) {
            return socket.getInputStream();
        } else {
            // Each call returns a new wrapper around the real stream, sharing connectBean and
            // traceId so that traffic from every returned stream is tied to the same connection.
            return new TracedInputStream(socket.getInputStream(), connectBean, traceId);
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (!instrumented) {
            return socket.getOutputStream();
        } else {
            return new TracedOutputStream(socket.getOutputStream(), connectBean, traceId);
        }
    }

    @Override
    public void connect(SocketAddress endpoint) throws IOException {
        if (!instrumented) {
            socket.connect(endpoint);
            return;
        }
        // Reuses connectBean, so a connect after construction is timed into the same record the
        // constructor used.
        connectBean.markConnStart();
        try {
            socket.connect(endpoint);
            connectBean.markConnEnd();
            if (endpoint != null) {
                connectBean.setRequestAddr(endpoint.toString());
            }

        } catch (Exception e) {
            collectException(e, connectBean);
            // Unlike the timeout form, every failure here, IOException included, is rethrown as a
            // new IOException carrying only the message.
            throw new IOException("connect " + socket + ", e: " + e.getMessage());
        }
        syncList(connectBean);
    }

    @Override
    public void connect(SocketAddress endpoint, int timeout) throws IOException {
        if (!instrumented) {
            socket.connect(endpoint, timeout);
            return;
        }
        connectBean.markConnStart();
        try {
            socket.connect(endpoint, timeout);
            connectBean.markConnEnd();
            // The address comes from endpoint.toString(); for example, an InetSocketAddress prints
            // as host/ip:port.
            if (endpoint != null) {
                connectBean.setRequestAddr(endpoint.toString());
            }
        } catch (Exception e) {
            collectException(e, connectBean);
            // IOException subtypes such as SocketTimeoutException are rethrown unchanged so
            // callers can still tell them apart. Only other exception types get wrapped.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("connect " + socket + ", e: " + e.getMessage());
        }
        syncList(connectBean);
    }

    @Override
    public void sendUrgentData(int value) throws IOException {
        // From here on, each override purely delegates to the wrapped socket, with no recording.
        socket.sendUrgentData(value);
    }

    @Override
    public InetAddress getInetAddress() {
        return socket.getInetAddress();
    }

    @Override
    public boolean getKeepAlive() throws SocketException {
        return socket.getKeepAlive();
    }

    @Override
    public InetAddress getLocalAddress() {
        return socket.getLocalAddress();
    }

    @Override
    public int getLocalPort() {
        return socket.getLocalPort();
    }

    @Override
    public int getPort() {
        return socket.getPort();
    }

    @Override
    public int getSoLinger() throws SocketException {
        return socket.getSoLinger();
    }

    @Override
    public synchronized int getReceiveBufferSize() throws SocketException {
        return socket.getReceiveBufferSize();
    }

    @Override
    public synchronized int getSendBufferSize() throws SocketException {
        return socket.getSendBufferSize();
    }

    @Override
    public synchronized int getSoTimeout() throws SocketException {
        return socket.getSoTimeout();
    }

    @Override
    public boolean getTcpNoDelay() throws SocketException {
        return socket.getTcpNoDelay();
    }

    @Override
    public void setKeepAlive(boolean keepAlive) throws SocketException {
        socket.setKeepAlive(keepAlive);
    }

    @Override
    public synchronized void setSendBufferSize(int size) throws SocketException {
        socket.setSendBufferSize(size);
    }

    @Override
    public synchronized void setReceiveBufferSize(int size) throws SocketException {
        socket.setReceiveBufferSize(size);
    }

    @Override
    public void setSoLinger(boolean on, int timeout) throws SocketException {
        socket.setSoLinger(on, timeout);
    }

    @Override
    public synchronized void setSoTimeout(int timeout) throws SocketException {
        socket.setSoTimeout(timeout);
    }

    @Override
    public void setTcpNoDelay(boolean on) throws SocketException {
        socket.setTcpNoDelay(on);
    }

    @Override
    public void shutdownInput() throws IOException {
        socket.shutdownInput();
    }

    @Override
    public void shutdownOutput() throws IOException {
        socket.shutdownOutput();
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
        return socket.getLocalSocketAddress();
    }

    @Override
    public SocketAddress getRemoteSocketAddress() {
        return socket.getRemoteSocketAddress();
    }

    @Override
    public boolean isBound() {
        return socket.isBound();
    }

    @Override
    public boolean isConnected() {
        return socket.isConnected();
    }

    @Override
    public boolean isClosed() {
        return socket.isClosed();
    }

    @Override
    public void bind(SocketAddress localAddr) throws IOException {
        socket.bind(localAddr);
    }

    @Override
    public boolean isInputShutdown() {
        return socket.isInputShutdown();
    }

    @Override
    public boolean isOutputShutdown() {
        return socket.isOutputShutdown();
    }

    @Override
    public void setReuseAddress(boolean on) throws SocketException {
        socket.setReuseAddress(on);
    }

    @Override
    public boolean getReuseAddress() throws SocketException {
        return socket.getReuseAddress();
    }

    @Override
    public void setOOBInline(boolean on) throws SocketException {
        socket.setOOBInline(on);
    }

    @Override
    public boolean getOOBInline() throws SocketException {
        return socket.getOOBInline();
    }

    @Override
    public void setTrafficClass(int value) throws SocketException {
        socket.setTrafficClass(value);
    }

    @Override
    public int getTrafficClass() throws SocketException {
        return socket.getTrafficClass();
    }

    @Override
    public SocketChannel getChannel() {
        return socket.getChannel();
    }

    @Override
    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        socket.setPerformancePreferences(connectionTime, latency, bandwidth);
    }

    @Override
    public String toString() {
        // Describes the wrapped socket rather than this wrapper.
        return socket.toString();
    }

    /**
     * 收集异常数据
     */
    public static void collectException(Exception t, SocketBasicRecord connectBean) {
        // Copies the key and address from connectBean so the exception record links back to its
        // connection.
        SocketExceptionRecord socketExceptionRecord = new SocketExceptionRecord();
        socketExceptionRecord.setSocketKey(connectBean.getSocketKey());
        socketExceptionRecord.setRequestAddr(connectBean.getRequestAddr());
        socketExceptionRecord.setExceptionThrowTime(StatisticsUtils.getCurrentTimeString());
        socketExceptionRecord.setExceptionCode(StatisticsUtils.getExceptionCode(t));
        socketExceptionRecord.setExceptionName(t.getClass().getSimpleName());
        socketExceptionRecord.setExceptionInfo(t.toString());
        // The record is queued only when StatisticsUtils.needCheck returns false for it.
        if (!StatisticsUtils.needCheck(socketExceptionRecord)) {
            syncList(socketExceptionRecord);
        }
    }

    public static void syncList(BaseDataBean bean) {
        // A null bean is ignored, so callers can pass records without checking them first.
        if (bean == null) {
            return;
        }

        int listSize;
        // The size check, clearing and add all happen under the list's lock, so concurrent sockets
        // can't interleave them.
        synchronized (SNInstrumentation.mSocketList) {
            listSize = SNInstrumentation.mSocketList.size();
            // Bounds the list: when it already holds more than 100 entries, it is emptied before
            // the new bean is added.
            if (listSize > 100) {
                SNInstrumentation.mSocketList.clear();
            }
            SNInstrumentation.mSocketList.add(bean);
            // Counts from the size before any clearing, so after a clear this number no longer
            // equals the list's real size.
            listSize += 1;
        }
        StatisticsLog.logDebugMessage("Socket..DataBean...syncList: " + bean);
        // Example: with 100 entries, the add gives listSize 101 and message 9 is sent. At the next
        // add the list holds 101, so it is cleared, the count becomes 102, and message 9 is sent
        // again. The handler is called outside the lock.
        if (listSize > 100) {
            StatisticsService.getInstance().getHandler().sendEmptyMessage(9);
        }

    }
}
