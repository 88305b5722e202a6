/*
 * Lazily created process-wide singleton that forwards connection opening and event reports to a
 * replaceable delegate, which starts as a LogStatisticsDelegate. getInstance is synchronized so
 * that concurrent first calls share one instance. After setDelegate, every later call from
 * BPSTools and HttpUrlConnectionUtils goes to the new delegate.
 */
package com.mivaro.mobile.ebuy.snsdk.statistics;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class StatisticsManager {

    private static StatisticsManager instance;
    private StatisticsDelegate delegate = new LogStatisticsDelegate();

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public void setDelegate(@NonNull StatisticsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * see {@link StatisticsDelegate#openConnection(URL)}
     */
    HttpURLConnection openConnection(URL url) throws IOException {
        // Package-private, so code outside this package reaches it through HttpUrlConnectionUtils
        // or BPSTools.
        return delegate.openConnection(url);
    }

    /**
     * see {@link StatisticsDelegate#report(String, String, Object, boolean)}
     */
    void report(String type, String service, Object data, boolean delay) {
        delegate.report(type, service, data, delay);
    }
}
