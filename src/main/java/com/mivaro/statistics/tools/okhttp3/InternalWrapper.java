/*
 * Decorates okhttp3's Internal hook object so that connection setup can be timed for the current
 * thread's request entry. get stamps the connect start when the pool has no reusable connection,
 * put stamps the connect end once a new connection is pooled, and apply stamps the
 * secure-connection start after the connection spec is applied to the socket. Each timed hook
 * checks RequestTracker.isInactive() before touching the tracker, because getInstance() would
 * create and register one on a thread that has none.
 */
package com.mivaro.statistics.tools.okhttp3;

import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.Internal;
import okhttp3.internal.cache.InternalCache;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

/**
 * okhttp3的拦截器
 * 可参考{@see Internal}
 */
public final class InternalWrapper extends Internal {

    /**
     * Every hook is forwarded unchanged; only get, apply and put add timing.
     */
    private Internal delegate;

    /**
     * The delegate must be non-null, since every hook is called on it.
     */
    public InternalWrapper(Internal internal) {
        delegate = internal;
    }

    @Override
    public final void addLenient(Headers.Builder builder, String line) {
        delegate.addLenient(builder, line);
    }

    @Override
    public final void addLenient(Headers.Builder builder, String name, String value) {
        delegate.addLenient(builder, name, value);
    }

    @Override
    public final void apply(ConnectionSpec tlsConfiguration, SSLSocket sslSocket, boolean isFallback) {
        if(RequestTracker.isInactive()){
            delegate.apply(tlsConfiguration, sslSocket, isFallback);
            return;
        }

        StatisticsLog.logDebugMessage("SNInternal3 apply start, set connectEnd time");

        // The stamp is taken only after the delegate returns, so if apply throws, secureConnStart
        // stays unset.
        delegate.apply(tlsConfiguration, sslSocket, isFallback);
        RequestTracker.getInstance().getEntry().secureConnStart = StatisticsUtils.getSystemTime();

        StatisticsLog.logDebugMessage("SNInternal3 apply end, set secureConnStart time");
    }

    public final StreamAllocation streamAllocation(Call call) {
        return delegate.streamAllocation(call);
    }

    public final boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection) {
        return delegate.connectionBecameIdle(pool, connection);
    }

    public final RealConnection get(ConnectionPool pool, Address address, StreamAllocation streamAllocation, Route route) {
        RealConnection pooled = delegate.get(pool, address, streamAllocation, route);
        // The order of this check matters. isInactive() is tested only when the pool returned
        // nothing, and getInstance() is reached only when a tracker already exists on the thread.
        if (pooled == null && !RequestTracker.isInactive()) {
            // No pooled connection: a new one is connected now, and put() ends it.
            RequestTracker.getInstance().getEntry().connectStart = StatisticsUtils.getSystemTime();
        }
        // When a pooled connection is returned, connectStart is left unchanged, so a reused
        // connection records no connect start.
        return pooled;
    }

    public final boolean equalsNonHost(Address a, Address b) {
        return delegate.equalsNonHost(a, b);
    }

    public final Socket deduplicate(ConnectionPool pool, Address address, StreamAllocation streamAllocation) {
        return delegate.deduplicate(pool, address, streamAllocation);
    }

    public final int code(Response.Builder responseBuilder) {
        return delegate.code(responseBuilder);
    }

    public final boolean isInvalidHttpUrlHost(IllegalArgumentException e) {
        return delegate.isInvalidHttpUrlHost(e);
    }

    public final IOException timeoutExit(Call call, IOException e) {
        return delegate.timeoutExit(call, e);
    }

    public final Call newWebSocketCall(OkHttpClient client, Request request) {
        return delegate.newWebSocketCall(client, request);
    }

    public final void put(ConnectionPool pool, RealConnection connection) {
        // This is checked before forwarding so that a thread without a tracker does not get one
        // created. The delegate runs exactly once on either path.
        if(RequestTracker.isInactive()){
            delegate.put(pool, connection);
            return;
        }
        // If put throws, connectEnd is not stamped.
        delegate.put(pool, connection);

        StatisticsLog.logDebugMessage("SNInternal3 put start, set connectEnd time");

        // Stamped after the connection has been connected and handed to the pool.
        RequestTracker.getInstance().getEntry().connectEnd = StatisticsUtils.getSystemTime();
    }

    public final RouteDatabase routeDatabase(ConnectionPool pool) {
        return delegate.routeDatabase(pool);
    }

    public final void setCache(OkHttpClient.Builder builder, InternalCache internalCache) {
        delegate.setCache(builder, internalCache);
    }

}
