/*
 * Thread-safe pooling connection manager that differs from its superclass only in the connection
 * operator it creates, a TimingConnectionOperator2 bound to this manager.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.agent.annotation.TraceConstructor;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * 继承自系统的 ThreadSafeClientConnManager，只实现中间一个方法，来使用自定义TimingConnectionOperator2
 *
 */
public class SNThreadSafeClientConnManager extends ThreadSafeClientConnManager {

    public SNThreadSafeClientConnManager(HttpParams params, SchemeRegistry schreg) {
        super(params, schreg);
    }

    @TraceConstructor
    public static ThreadSafeClientConnManager init(HttpParams params, SchemeRegistry schreg) {
        return new SNThreadSafeClientConnManager(params, schreg);
    }

    /**
     * Reads the entry from RequestTracker each time, so the manager itself stores no timing state.
     */
    public HttpInformationEntry getEntry() {
        return RequestTracker.getInstance().getEntry();
    }

    /**
     * Called by the superclass constructor, so subclass fields are not yet set when it runs.
     */
    protected ClientConnectionOperator createConnectionOperator(SchemeRegistry sr) {
        return new TimingConnectionOperator2(this, sr);
    }

}
