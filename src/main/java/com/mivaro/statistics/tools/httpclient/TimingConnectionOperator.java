/*
 * Opens client connections as the default operator does while stamping each phase on the tracked
 * entry: DNS lookup, TCP connect and, for layered schemes such as https, the TLS handshake.
 * openConnection resolves all addresses of the target host, then tries them in order until one
 * connects. Each connection it creates is a TimingClientConnection, which later records send
 * times. The entry is fetched from the owning SNSingleClientConnManager on every access. When
 * RequestTracker is inactive, the default behaviour runs with no timing.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import org.apache.http.HttpHost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * DefaultClientConnectionOperator的实现类, 用于记录DNS解析、建立连接及TLS握手的开始与结束时刻.
 *
 */
final class TimingConnectionOperator extends DefaultClientConnectionOperator {

    final SNSingleClientConnManager context;

    TimingConnectionOperator(SNSingleClientConnManager client, SchemeRegistry schreg) {
        super(schreg);
        context = client;
    }

    /*
     * (non-Javadoc)
     * @see org.apache.http.conn.DefaultClientConnectionOperator#createConnection()
     */
    @Override
    public OperatedClientConnection createConnection() {
        return new TimingClientConnection(this);
    }

    /*
     * (non-Javadoc)
     * @see org.apache.http.impl.conn.DefaultClientConnectionOperator#openConnection(org.apache.http.conn.
     * OperatedClientConnection, org.apache.http.HttpHost, java.net.InetAddress,
     * org.apache.http.protocol.HttpContext, org.apache.http.params.HttpParams)
     */
    @Override
    public void openConnection(final OperatedClientConnection conn, final HttpHost target, final InetAddress local,
            final HttpContext httpContext, final HttpParams params) throws IOException {

        // Checked on each call rather than once at construction.
        if (RequestTracker.isInactive()) {
            StatisticsLog.logInfo("not init ...SNSingleClientConnManager...createConnection");
            super.openConnection(conn, target, local, httpContext, params);
            return;
        }

        if (conn == null) {
            throw new IllegalArgumentException("Connection must not be null.");
        }
        if (target == null) {
            throw new IllegalArgumentException("Target host must not be null.");
        }
        // local address may be null
        if (params == null) {
            throw new IllegalArgumentException("Parameters must not be null.");
        }
        if (conn.isOpen()) {
            throw new IllegalArgumentException("Connection must not be open.");
        }

        // A layered scheme needs the plain socket opened first and the TLS socket laid over it, so
        // two factories are kept.
        final Scheme schm = schemeRegistry.getScheme(target.getSchemeName());
        final SocketFactory sf = schm.getSocketFactory();
        SocketFactory plain_sf;
        final LayeredSocketFactory layered_sf;
        if (sf instanceof LayeredSocketFactory) {
            try {
                // The plain factory is read from the superclass's private static field by
                // reflection; if that fails for any reason, a new PlainSocketFactory is used
                // instead.
                Field staticPlainSocketFactory = DefaultClientConnectionOperator.class
                        .getDeclaredField("staticPlainSocketFactory");
                staticPlainSocketFactory.setAccessible(true);
                plain_sf = (PlainSocketFactory) staticPlainSocketFactory.get(null);
            } catch (Exception e) {
                StatisticsLog.logErrorMessage("--SCC--reflect staticPlainSocketFactory field failure, "
                        + e.getMessage());
                plain_sf = new PlainSocketFactory();
            }

            layered_sf = (LayeredSocketFactory) sf;
        } else {
            plain_sf = sf;
            layered_sf = null;
        }

        StatisticsLog.logDebugMessage("--SCC--DNS解析--开始--, " + target.getHostName());
        context.getEntry().dnsStart = StatisticsUtils.getSystemTime();
        // Lookup failures such as UnknownHostException propagate from here, and dnsEnd is not
        // updated for this request.
        InetAddress inetAddresses[] = InetAddress.getAllByName(target.getHostName());
        context.getEntry().dnsEnd = StatisticsUtils.getSystemTime();
        StatisticsUtils.fillServerIp(inetAddresses, context.getEntry());
        StatisticsLog.logDebugMessage("--SCC--DNS解析--结束--");

        // Example: with two addresses where the first refuses the connection, the SocketException
        // is swallowed and the second is tried; connectStart is stamped again, so it reflects the
        // attempt that succeeded.
        for (int i = 0; i < inetAddresses.length; i++) {

            // A fresh socket is created for each attempt and handed to conn before connecting, so
            // conn refers to the socket in use.
            Socket sock = plain_sf.createSocket();
            conn.opening(sock, target);
            try {
                StatisticsLog.logDebugMessage("--SCC--建链--开始--, " + inetAddresses[i].getHostAddress());
                context.getEntry().connectStart = StatisticsUtils.getSystemTime();
                // Local port 0 lets the system choose one; the connect timeout comes from params.
                Socket connsock = plain_sf.connectSocket(sock, inetAddresses[i].getHostAddress(),
                        schm.resolvePort(target.getPort()), local, 0, params);
                if (sock != connsock) {
                    sock = connsock;
                    conn.opening(sock, target);
                }
                // Socket options from params are applied before any TLS layer is added.
                prepareSocket(sock, httpContext, params);

                if (layered_sf != null) {
                    // TLS handshake
                    StatisticsLog.logDebugMessage("--SCC--TLS握手--开始--");
                    context.getEntry().secureConnStart = StatisticsUtils.getSystemTime();
                    // With autoclose true, closing the TLS socket also closes the plain socket
                    // underneath.
                    Socket sslsock = layered_sf.createSocket(sock, target.getHostName(),
                                schm.resolvePort(target.getPort()), true);
                    context.getEntry().secureConnEnd = StatisticsUtils.getSystemTime();
                    StatisticsLog.logDebugMessage("--SCC--TLS握手--结束--");
                    if (sslsock != sock) {
                        conn.opening(sslsock, target);
                    }
                    boolean sec = sf.isSecure(sslsock);
                    conn.openCompleted(sec, params);
                } else {
                    conn.openCompleted(sf.isSecure(sock), params);
                }
                // connectEnd is stamped after the handshake, so for https the connect span
                // includes TLS time.
                context.getEntry().connectEnd = StatisticsUtils.getSystemTime();
                StatisticsLog.logDebugMessage("--SCC--建链--结束--");
                break;
            } catch (SocketException ex) {
                // Only a failure on the last address becomes HttpHostConnectException; earlier
                // failures fall through to the next iteration.
                if (i == inetAddresses.length - 1) {
                    ConnectException cause;
                    if (ex instanceof ConnectException) {
                        cause = (ConnectException) ex;
                    } else {
                        cause = new ConnectException(ex.getMessage());
                    }
                    throw new HttpHostConnectException(target, cause);
                }
            } catch (ConnectTimeoutException ex) {
                // A timeout on the last address is rethrown unchanged.
                if (i == inetAddresses.length - 1) {
                    throw ex;
                }
            }
        } // end for

    }

}
