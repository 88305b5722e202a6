/*
 * DefaultHttpClient variant that plugs timing components in while RequestTracker is active. One is
 * a connection manager whose operator stamps DNS, connect and TLS times; the other is a redirect
 * handler that stamps redirect times. The superclass calls the two factory methods lazily, so the
 * tracker's state when a component is first needed decides whether it is instrumented. When
 * tracking is inactive, each factory method returns the stock superclass component.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.agent.annotation.TraceConstructor;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;

import org.apache.http.client.RedirectHandler;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionManagerFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class SNDefaultHttpClient extends DefaultHttpClient {

    public SNDefaultHttpClient(HttpParams params) {
        super(params);
    }

    public SNDefaultHttpClient(ClientConnectionManager conman, HttpParams params) {
        super(conman, params);
    }

    @TraceConstructor
    public static DefaultHttpClient init() {
        return new SNDefaultHttpClient();
    }

    @TraceConstructor
    public static DefaultHttpClient init(HttpParams params) {
        return new SNDefaultHttpClient(params);
    }

    @TraceConstructor
    public static DefaultHttpClient init(ClientConnectionManager conman, HttpParams params) {
        return new SNDefaultHttpClient(conman, params);
    }

    /**
     * Null manager and params make the superclass build its defaults when they are first
     * requested.
     */
    public SNDefaultHttpClient() {
        super(null, null);
    }

    /**
     * The entry is looked up in RequestTracker on each call; the client holds no entry of its own.
     */
    public HttpInformationEntry getEntry() {
        return RequestTracker.getInstance().getEntry();
    }

    /**
     * Uses a connection manager that records connection timings, unless tracking is inactive.
     */
    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        if (RequestTracker.isInactive()) {
            StatisticsLog.logInfo("not init ...createClientConnectionManager");
            return super.createClientConnectionManager();
        }
        // Only plain http on port 80 and https on port 443 are registered for managers built here.
        SchemeRegistry sr = new SchemeRegistry();
        sr.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        sr.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams extParams = getParams();

        // A factory object in the params takes precedence over a factory class name, and either
        // one over the timing manager.
        ClientConnectionManagerFactory factory =
                (ClientConnectionManagerFactory) extParams.getParameter("http.connection-manager.factory-object");

        if (factory == null) {
            final String className = (String) extParams.getParameter(ClientPNames.CONNECTION_MANAGER_FACTORY_CLASS_NAME);
            if (className != null) {
                try {
                    Class<?> clazz = Class.forName(className);
                    // The named class needs an accessible no-argument constructor and must
                    // implement ClientConnectionManagerFactory; otherwise creation fails with one
                    // of the errors below or a ClassCastException.
                    factory = (ClientConnectionManagerFactory) clazz.newInstance();
                } catch (ClassNotFoundException ex) {
                    throw new IllegalStateException("Invalid class name: " + className);
                } catch (IllegalAccessException ex) {
                    throw new IllegalAccessError(ex.getMessage());
                } catch (InstantiationException ex) {
                    throw new InstantiationError(ex.getMessage());
                }
            }
        }

        // The client gets SNSingleClientConnManager only when no factory is configured; a
        // configured factory's manager is used instead.
        if (factory == null) {
            return new SNSingleClientConnManager(getParams(), sr);
        } else {
            return factory.newInstance(extParams, sr);
        }

    }

    @Override
    protected RedirectHandler createRedirectHandler() {
        if (RequestTracker.isInactive()) {
            StatisticsLog.logInfo("not init ...createRedirectHandler");
            return super.createRedirectHandler();
        }
        // The handler keeps this client so it can reach getEntry when a redirect happens.
        return new RedirectTimingHandler(this);
    }

}
