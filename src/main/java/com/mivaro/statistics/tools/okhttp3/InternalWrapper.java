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
     * Every hook is forwarded unchanged; only apply and put add timing.
     */
    private Internal delegate;

    public InternalWrapper(Internal paramInternal) {
        delegate = paramInternal;
    }

    @Override
    public final void addLenient(Headers.Builder paramBuilder, String paramString) {
        delegate.addLenient(paramBuilder, paramString);
    }

    @Override
    public final void addLenient(Headers.Builder paramBuilder, String paramString1, String paramString2) {
        delegate.addLenient(paramBuilder, paramString1, paramString2);
    }

    @Override
    public final void apply(ConnectionSpec paramConnectionSpec, SSLSocket paramSSLSocket, boolean paramBoolean) {
        // getInstance would create a tracker on a thread that has none; this check forwards the
        // call without creating one.
        if(RequestTracker.isInactive()){
            delegate.apply(paramConnectionSpec, paramSSLSocket, paramBoolean);
            return;
        }

        StatisticsLog.logDebugMessage("SNInternal3 apply start, set connectEnd time");

        delegate.apply(paramConnectionSpec, paramSSLSocket, paramBoolean);
        // Taken after the connection spec has been applied to the socket, and stored as
        // secureConnStart.
        RequestTracker.getInstance().getEntry().secureConnStart = StatisticsUtils.getSystemTime();

        StatisticsLog.logDebugMessage("SNInternal3 apply end, set secureConnStart time");
    }

    public final StreamAllocation streamAllocation(Call paramCall) {
        return delegate.streamAllocation(paramCall);
    }

    public final boolean connectionBecameIdle(ConnectionPool paramConnectionPool, RealConnection paramRealConnection) {
        return delegate.connectionBecameIdle(paramConnectionPool, paramRealConnection);
    }

    public final RealConnection get(ConnectionPool paramConnectionPool, Address paramAddress, StreamAllocation paramStreamAllocation, Route route) {
        return delegate.get(paramConnectionPool, paramAddress, paramStreamAllocation, route);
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

    public final void put(ConnectionPool paramConnectionPool, RealConnection paramRealConnection) {
        // Same guard as apply: with no tracker on this thread, only forward.
        if(RequestTracker.isInactive()){
            delegate.put(paramConnectionPool, paramRealConnection);
            return;
        }
        delegate.put(paramConnectionPool, paramRealConnection);

        StatisticsLog.logDebugMessage("SNInternal3 put start, set connectStart time");

        // Stamped after the connection has been handed to the pool.
        RequestTracker.getInstance().getEntry().connectStart = StatisticsUtils.getSystemTime();
    }

    public final RouteDatabase routeDatabase(ConnectionPool paramConnectionPool) {
        return delegate.routeDatabase(paramConnectionPool);
    }

    public final void setCache(OkHttpClient.Builder paramBuilder, InternalCache paramInternalCache) {
        delegate.setCache(paramBuilder, paramInternalCache);
    }

}
