/*
 * Holds one failed request's address, numeric event code and host URL, together with ping, DNS and
 * traceroute results that callers fill in later through the CheckEntry setters. The three
 * diagnostic strings start empty rather than null. The ignoreInterval flag starts false and only
 * changes through setIgnoreInterval.
 */
package com.mivaro.statistics.beans;

/**
 * <p>
 * ExceptionRecord
 * <p>
 * 异常记录基本信息bean
 */
public final class ExceptionRecord implements CheckEntry {
    /**
     * ping结果
     */
    private String pingValue = "";
    /**
     * 域名解析测试结果
     */
    private String dnsValue = "";
    /**
     * 网络节点跟踪结果
     */
    private String tracerouteValue = "";
    /**
     * 异常id
     */
    private int exceptionCode = 0;
    /**
     * 请求主机地址
     */
    private String requestHostUrl = "";
    /**
     * 请求地址
     */
    private String requestAddr = "";
    /**
     * 是否忽略录制间隔
     */
    private boolean ignoreInterval = false;

    /**
     * @param requestAddr   请求地址
     * @param eventId       事件id
     * @param requestHostUrl 请求主机地址
     */
    public ExceptionRecord(String requestAddr, int eventId, String requestHostUrl) {
        this.requestAddr = requestAddr;
        // The int event id is stored as the exception code, and getExceptionCode hands it back as
        // text.
        this.exceptionCode = eventId;
        this.requestHostUrl = requestHostUrl;
    }

    @Override
    public void setPingValue(String pingValue) {
        this.pingValue = pingValue;
    }

    @Override
    public String getPingValue() {
        return pingValue;
    }

    @Override
    public void setDnsValue(String dnsValue) {
        this.dnsValue = dnsValue;
    }

    @Override
    public String getDnsValue() {
        return dnsValue;
    }

    @Override
    public void setTracerouteValue(String tracerouteValue) {
        this.tracerouteValue = tracerouteValue;
    }

    @Override
    public String getTracerouteValue() {
        return tracerouteValue;
    }

    @Override
    public String getExceptionCode() {
        // String.valueOf on an int never yields null, so an id of 404 comes back as "404" and an
        // unset id as "0".
        return String.valueOf(exceptionCode);
    }

    @Override
    public String getRequestHostUrl() {
        return requestHostUrl;
    }

    public String getRequestAddr() {
        return requestAddr;
    }

    /**
     * 是否忽略记录间隔
     */
    public void setIgnoreInterval(boolean value) {
        // Only this record type lets the flag be changed; SocketExceptionRecord's ignoreInterval
        // is hard-wired to false.
        ignoreInterval = value;
    }

    @Override
    public boolean ignoreInterval() {
        return ignoreInterval;
    }
}
