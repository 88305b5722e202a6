/*
 * Forwards each Internal hook to a wrapped instance and stamps connection timing into the
 * tracker's entry around three of them. A pool miss in get stamps connectStart. apply, reached
 * from ConnectionSpecSelector.configureSecureSocket through Internal.instance, stamps
 * secureConnStart after configuring the socket. put then stamps connectEnd, and also secureConnEnd
 * when a TLS start was recorded. The stamps only line up when these calls arrive in that order for
 * the same tracked request.
 */
package com.squareup.okhttp;

import com.squareup.okhttp.internal.Internal;
import com.squareup.okhttp.internal.InternalCache;
import com.squareup.okhttp.internal.RouteDatabase;
import com.squareup.okhttp.internal.http.StreamAllocation;
import com.squareup.okhttp.internal.io.RealConnection;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

/**
 * Internal that forwards every call to the wrapped instance. Only get/put (a new connection is
 * made between a pool miss and its put) and apply add timing work, and only while the tracker is
 * active. (okhttp 2.7's hooks; the DNS timing is SNCall's DnsResolverWrapper.)
 */
public class SNInternal extends Internal  {
    /**
     * Receives every call, so this class adds behavior only and never replaces the underlying
     * result.
     */
    private Internal internal;

    public SNInternal(Internal internal) {
        this.internal = internal;
    }

    @Override
    public void addLenient(Headers.Builder builder, String line) {
        internal.addLenient(builder, line);
    }

    @Override
    public void addLenient(Headers.Builder builder, String name, String value) {
        internal.addLenient(builder, name, value);
    }

    @Override
    public void setCache(OkHttpClient client, InternalCache internalCache) {
        internal.setCache(client, internalCache);
    }

    @Override
    public InternalCache internalCache(OkHttpClient client) {
        return internal.internalCache(client);
    }

    @Override
    public RealConnection get(ConnectionPool pool, Address address, StreamAllocation streamAllocation) {
        RealConnection pooled = internal.get(pool, address, streamAllocation);
        // A null result means the pool had no match, so a new connection will be made. A hit
        // leaves connectStart untouched.
        if (pooled == null && !RequestTracker.isInactive()) {
            // No pooled connection: a new one is connected now, and put() ends it.
            StatisticsLog.logDebugMessage("SNInternal get miss, set connectStart time");
            RequestTracker.getInstance().getEntry().connectStart = StatisticsUtils.getSystemTime();
        }
        return pooled;
    }

    @Override
    public void put(ConnectionPool pool, RealConnection connection) {
        // The connection is handed to the pool before timing, so tracking never delays pooling.
        internal.put(pool, connection);
        if (RequestTracker.isInactive()) {
            return;
        }
        HttpInformationEntry entry = RequestTracker.getInstance().getEntry();
        // A zero secureConnStart means apply never stamped one, as on a plain connection, so no
        // secureConnEnd is written.
        if(entry.secureConnStart != 0){
            entry.secureConnEnd = StatisticsUtils.getSystemTime();
            StatisticsLog.logDebugMessage("SNInternal put, set secureConnEnd time");
        }
        entry.connectEnd = StatisticsUtils.getSystemTime();
        StatisticsLog.logDebugMessage("SNInternal put, set connectEnd time");
    }

    @Override
    public boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection) {
        return internal.connectionBecameIdle(pool, connection);
    }

    @Override
    public RouteDatabase routeDatabase(ConnectionPool connectionPool) {
        return internal.routeDatabase(connectionPool);
    }

    @Override
    public HttpUrl getHttpUrlChecked(String url) throws MalformedURLException, UnknownHostException {
        return internal.getHttpUrlChecked(url);
    }

    @Override
    public void callEnqueue(Call call, Callback responseCallback, boolean forWebSocket) {
        internal.callEnqueue(call, responseCallback, forWebSocket);
    }

    @Override
    public StreamAllocation callEngineGetStreamAllocation(Call call) {
        return internal.callEngineGetStreamAllocation(call);
    }

    @Override
    public void apply(ConnectionSpec tlsConfiguration, SSLSocket sslSocket, boolean isFallback) {
        // Both branches call apply first; in the active branch the stamp therefore marks the end
        // of configuration, not its start.
        if (RequestTracker.isInactive()) {
            internal.apply(tlsConfiguration, sslSocket, isFallback);
        } else {
            // The stamp is taken after the configuration is applied; put checks it to decide
            // whether to record secureConnEnd.
            internal.apply(tlsConfiguration, sslSocket, isFallback);
            HttpInformationEntry entry = RequestTracker.getInstance().getEntry();
            entry.secureConnStart = StatisticsUtils.getSystemTime();
            StatisticsLog.logDebugMessage("SNInternal apply end, set secureConnStart time");
        }
    }
}
