/*
 * Single-connection manager whose only change is its connection operator: it builds a
 * TimingConnectionOperator, which records DNS, connect and TLS times into the entry that getEntry
 * returns.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.agent.annotation.TraceConstructor;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * 继承自系统的 SingleClientConnManager，只实现中间一个方法，来使用自定义TimingConnectionOperator
 *
 */
public class SNSingleClientConnManager extends SingleClientConnManager {

    public SNSingleClientConnManager(HttpParams params, SchemeRegistry schreg) {
        super(params, schreg);
    }

    @TraceConstructor
    public static SingleClientConnManager init(HttpParams params, SchemeRegistry schreg) {
        return new SNSingleClientConnManager(params, schreg);
    }

    public HttpInformationEntry getEntry() {
        return RequestTracker.getInstance().getEntry();
    }

    /**
     * SingleClientConnManager calls this from its own constructor, so it runs before subclass
     * initialization and must not depend on subclass fields.
     */
    protected ClientConnectionOperator createConnectionOperator(SchemeRegistry sr) {
        return new TimingConnectionOperator(this, sr);
    }

}
