package com.squareup.okhttp;

import com.squareup.okhttp.internal.Internal;
import com.squareup.okhttp.internal.InternalCache;
import com.squareup.okhttp.internal.Network;
import com.squareup.okhttp.internal.http.RouteException;
import com.squareup.okhttp.internal.http.h;
import com.squareup.okhttp.internal.http.Transport;
import com.squareup.okhttp.internal.RouteDatabase;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.okhttp2.DnsResolverWrapper;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;

import java.io.IOException;

import javax.net.ssl.SSLSocket;

import okio.BufferedSink;
import okio.BufferedSource;

/**
 * Internal that forwards every call to the wrapped instance. Only network, connectAndSetOwner and
 * apply add timing work, and only while the tracker is active.
 */
public class SNInternal extends Internal  {
    private Internal internal;

    public SNInternal(Internal internal) {
        this.internal = internal;
    }

    @Override
    public Transport newTransport(Connection connection, h httpEngine) throws IOException {
        return internal.newTransport(connection, httpEngine);
    }

    @Override
    public boolean clearOwner(Connection connection) {
        return internal.clearOwner(connection);
    }

    @Override
    public void closeIfOwnedBy(Connection connection, Object owner) throws IOException {
        internal.closeIfOwnedBy(connection, owner);
    }

    @Override
    public int recycleCount(Connection connection) {
        return internal.recycleCount(connection);
    }

    @Override
    public void setProtocol(Connection connection, Protocol protocol) {
        internal.setProtocol(connection, protocol);
    }

    @Override
    public void setOwner(Connection connection, h httpEngine) {
        internal.setOwner(connection, httpEngine);
    }

    @Override
    public boolean isReadable(Connection pooled) {
        return internal.isReadable(pooled);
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
    public void recycle(ConnectionPool pool, Connection connection) {
        internal.recycle(pool, connection);
    }

    @Override
    public RouteDatabase routeDatabase(OkHttpClient client) {
        return internal.routeDatabase(client);
    }

    @Override
    public Network network(OkHttpClient client) {
        // While the tracker is active, each call returns a new DnsResolverWrapper around the
        // wrapped network.
        return RequestTracker.isInactive() ?
                internal.network(client) : new DnsResolverWrapper(internal.network(client));
    }

    @Override
    public void setNetwork(OkHttpClient client, Network network) {
        internal.setNetwork(client, network);
    }

    @Override
    public void connectAndSetOwner(OkHttpClient client, Connection connection,
                                   h owner, Request request) throws RouteException {
        if (RequestTracker.isInactive()) {
            internal.connectAndSetOwner(client, connection, owner, request);
        } else {
            StatisticsLog.logDebugMessage("SNInternal connectAndSetOwner start, set connectStart time");
            HttpInformationEntry entry = RequestTracker.getInstance().getEntry();
            // An already connected connection leaves connectStart unset here.
            if(!connection.isConnected()){
                entry.connectStart = StatisticsUtils.getSystemTime();
            }
            internal.connectAndSetOwner(client, connection, owner, request);
            // secureConnStart is stamped in apply, so a nonzero value lets secureConnEnd be
            // stamped after the connect returns.
            if(entry.secureConnStart != 0){
                entry.secureConnEnd = StatisticsUtils.getSystemTime();
                StatisticsLog.logDebugMessage("SNInternal connectAndSetOwner end, set secureConnEnd time");
            }
            // Set even when no connect was needed, so connectEnd can exist without connectStart.
            entry.connectEnd = StatisticsUtils.getSystemTime();
            StatisticsLog.logDebugMessage("SNInternal connectAndSetOwner end, set connectEnd time");
        }
    }

    @Override
    public void callEnqueue(Call call, Callback responseCallback, boolean forWebSocket) {
        internal.callEnqueue(call, responseCallback, forWebSocket);
    }

    @Override
    public void callEngineReleaseConnection(Call call) throws IOException {
        internal.callEngineReleaseConnection(call);
    }

    @Override
    public Connection callEngineGetConnection(Call call) {
        return internal.callEngineGetConnection(call);
    }

    /**
     * Not an override; forwards to connectionRawSource.
     */
    public BufferedSource internalRawSource(Connection connection) {
        return internal.connectionRawSource(connection);
    }

    /**
     * Not an override; forwards to connectionRawSink.
     */
    public BufferedSink internalRawSink(Connection connection) {
        return internal.connectionRawSink(connection);
    }

    @Override
    public void connectionSetOwner(Connection connection, Object owner) {
        internal.connectionSetOwner(connection, owner);
    }

    @Override
    public void apply(ConnectionSpec tlsConfiguration, SSLSocket sslSocket, boolean isFallback) {
        if (RequestTracker.isInactive()) {
            internal.apply(tlsConfiguration, sslSocket, isFallback);
        } else {
            // The stamp is taken after the configuration is applied; connectAndSetOwner checks it
            // to decide whether to record secureConnEnd.
            internal.apply(tlsConfiguration, sslSocket, isFallback);
            HttpInformationEntry entry = RequestTracker.getInstance().getEntry();
            entry.secureConnStart = StatisticsUtils.getSystemTime();
            StatisticsLog.logDebugMessage("SNInternal apply end, set secureConnStart time");
        }
    }
}
