/*
 * Opens HttpClient connections while stamping DNS, connect and TLS timings into the entry returned
 * by manager.getEntry(), the same entry TimingClientConnection2 later stamps with send times. When
 * RequestTracker reports inactive, both overrides defer to DefaultClientConnectionOperator and
 * record nothing. Otherwise openConnection resolves every address of the host and tries them in
 * order. For each address a plain socket is connected, prepared, optionally wrapped by the
 * scheme's layered factory and handed to the connection. The first success returns, and a failure
 * is thrown only for the last address.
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

final class TimingConnectionOperator2 extends DefaultClientConnectionOperator {

  /**
   * Shared with each TimingClientConnection2 this operator creates, which reaches the timing entry
   * through it.
   */
  final SNThreadSafeClientConnManager manager;

  TimingConnectionOperator2(SNThreadSafeClientConnManager manager, SchemeRegistry registry) {
    super(registry);
    this.manager = manager;
  }

  @Override
  public final OperatedClientConnection createConnection() {
    // Connections that carry timing hooks are handed out only while tracking is active.
    if (RequestTracker.isInactive()) {
      StatisticsLog.logInfo("not init ...SNThreadSafeClientConnManager...createConnection");
      return super.createConnection();
    }
    return new TimingClientConnection2(this);
  }

  @Override
  public final void openConnection(OperatedClientConnection connection, HttpHost target,
      InetAddress local, HttpContext context, HttpParams params) throws IOException {
    if (RequestTracker.isInactive()) {
      StatisticsLog.logInfo("not init ...SNThreadSafeClientConnManager...createConnection");
      super.openConnection(connection, target, local, context, params);
    } else {
      // These checks run only on the timed path; the inactive path leaves validation to the
      // superclass.
      if (connection == null) {
        throw new IllegalArgumentException("Connection must not be null.");
      } else if (target == null) {
        throw new IllegalArgumentException("Target host must not be null.");
      } else if (params == null) {
        throw new IllegalArgumentException("Parameters must not be null.");
      } else if (connection.isOpen()) {
        throw new IllegalArgumentException("Connection must not be open.");
      } else {
        Scheme scheme = this.schemeRegistry.getScheme(target.getSchemeName());
        SocketFactory schemeFactory = scheme.getSocketFactory();
        SocketFactory plainFactory = schemeFactory;
        LayeredSocketFactory layeredFactory = null;
        Object staticFactory;
        // With a layered scheme, plainFactory is swapped for a plain socket factory and the scheme
        // factory is kept in layeredFactory for the wrapping step.
        if (schemeFactory instanceof LayeredSocketFactory) {
          // the plain socket is created first, the layered factory wraps it for TLS afterwards
          try {
            // Reads the superclass's private static plain factory by reflection. Any failure,
            // including a ClassCastException from the cast, falls back to a new
            // PlainSocketFactory.
            Field field = DefaultClientConnectionOperator.class.getDeclaredField("staticPlainSocketFactory");
            field.setAccessible(true);
            staticFactory = (PlainSocketFactory) field.get((Object) null);
          } catch (Exception e) {
            StatisticsLog.logErrorMessage("--TSCC--reflect staticPlainSocketFactory field failure, " + e.getMessage());
            staticFactory = new PlainSocketFactory();
          }
          layeredFactory = (LayeredSocketFactory) plainFactory;
          plainFactory = (SocketFactory) staticFactory;
        }

        StatisticsLog.logDebugMessage("--TSCC--DNS解析--开始--, " + target.getHostName());
        // The DNS span covers only getAllByName. The resolved addresses are then passed to
        // fillServerIp together with the entry.
        this.manager.getEntry().dnsStart = StatisticsUtils.getSystemTime();
        InetAddress[] addresses = InetAddress.getAllByName(target.getHostName());
        this.manager.getEntry().dnsEnd = StatisticsUtils.getSystemTime();
        StatisticsUtils.fillServerIp(addresses, this.manager.getEntry());
        StatisticsLog.logDebugMessage("--TSCC--DNS解析--结束--");

        // Addresses are tried in resolver order, and a new plain socket is created for each
        // attempt.
        for (int index = 0; index < addresses.length; ++index) {
          Socket socket = plainFactory.createSocket();
          connection.opening(socket, target);

          ConnectTimeoutException timeoutException;
          // The labelled blocks route failures: break timeoutFailure skips to the timeout check
          // below, and break socketFailure skips to the socket-failure check.
          timeoutFailure:
          {
            SocketException socketException;
            socketFailure:
            {
              Socket connected;
              String hostAddress;
              try {
                StatisticsLog.logDebugMessage("--TSCC--建链--开始--，" + addresses[index].getHostAddress());
                // connectStart is rewritten on every attempt, so after a retry it holds the start
                // of the last address tried.
                this.manager.getEntry().connectStart = StatisticsUtils.getSystemTime();
                hostAddress = addresses[index].getHostAddress();
                int port = scheme.resolvePort(target.getPort());
                // Local port 0 lets the system choose the port.
                connected = plainFactory.connectSocket(socket, hostAddress, port, local, 0, params);
              } catch (SocketException e) {
                socketException = e;
                break socketFailure;
              } catch (ConnectTimeoutException e) {
                timeoutException = e;
                break timeoutFailure;
              }

              try {
                // A factory may return a different socket than the one passed in, so the
                // connection is told about the replacement.
                if (socket != connected) {
                  socket = connected;
                  connection.opening(connected, target);
                }

                this.prepareSocket(socket, context, params);
                if (layeredFactory != null) {
                  StatisticsLog.logDebugMessage("--TSCC--TLS握手--开始--");
                  // The handshake span covers the layered createSocket call, with autoClose true
                  // so closing the secured socket also closes the plain one.
                  this.manager.getEntry().secureConnStart = StatisticsUtils.getSystemTime();
                  String hostName = target.getHostName();
                  int securePort = scheme.resolvePort(target.getPort());
                  Socket secured = layeredFactory.createSocket(socket, hostName, securePort, true);
                  this.manager.getEntry().secureConnEnd = StatisticsUtils.getSystemTime();
                  StatisticsLog.logDebugMessage("--TSCC--TLS握手--结束--");
                  if (secured != socket) {
                    socket = secured;
                    connection.opening(secured, target);
                  }

                  // isSecure is asked of the scheme's own factory, not the plain one used to
                  // connect.
                  connection.openCompleted(schemeFactory.isSecure(socket), params);
                } else {
                  connection.openCompleted(schemeFactory.isSecure(socket), params);
                }

                // connectEnd is set only on success, so the connect span also includes
                // prepareSocket and any TLS handshake.
                this.manager.getEntry().connectEnd = StatisticsUtils.getSystemTime();
                StatisticsLog.logDebugMessage("--TSCC--建链--结束--");
                return;
              } catch (SocketException e) {
                socketException = e;
              } catch (ConnectTimeoutException e) {
                timeoutException = e;
                break timeoutFailure;
              }
            }

            // only the last resolved address reports its failure
            if (index == addresses.length - 1) {
              // A SocketException that is not already a ConnectException is rewrapped with its
              // message, so callers always get HttpHostConnectException here.
              ConnectException connectException;
              if (socketException instanceof ConnectException) {
                connectException = (ConnectException) socketException;
              } else {
                connectException = new ConnectException(socketException.getMessage());
              }

              throw new HttpHostConnectException(target, connectException);
            }
            // For earlier addresses a socket failure moves on to the next address. Example: with
            // two addresses, a refusal on index 0 continues, and a refusal on index 1 is thrown.
            continue;
          }

          // Timeouts follow the same rule: only a timeout on the last address is rethrown as is.
          if (index == addresses.length - 1) {
            throw timeoutException;
          }
        }

      }
    }
  }
}
