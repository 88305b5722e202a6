package com.mivaro.statistics.beans;

/**
 * A failed request that the network check (ping, DNS, traceroute of its host) is run for; the
 * check writes its results back into it.
 */
public interface CheckEntry {
    String getRequestHostUrl();

    String getExceptionCode();

    String getPingValue();

    void setPingValue(String pingValue);

    String getDnsValue();

    void setDnsValue(String dnsValue);

    String getTracerouteValue();

    void setTracerouteValue(String tracerouteValue);

    /** true: checked again even within the interval that normally skips a host checked lately */
    boolean ignoreInterval();
}
