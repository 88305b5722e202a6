/*
 * Records a socket failure: when it was created and thrown, the socket key, request address, error
 * code, name and message. It also holds ping, DNS and traceroute results set through the
 * CheckEntry methods, the same contract ExceptionRecord fulfils. getRequestHostUrl derives a host
 * URL from the request address for those diagnostics, and ignoreInterval is fixed at false.
 * toString emits one pipe-separated line in which the free-text fields are passed through
 * StatisticsUtils.base64Encode.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

/**
 * <p>
 * SocketExceptionRecord
 * <p>
 * socket异常信息
 */
public final class SocketExceptionRecord implements BaseDataBean, CheckEntry {

    /**
     * Fixed when the object is built, independent of exceptionThrowTime, which the caller
     * supplies.
     */
    private String createTime = StatisticsUtils.getCurrentTimeString();
    /**
     * 错误发生时间
     */
    private String exceptionThrowTime;
    /**
     * socket操作唯一标识
     */
    private String socketKey;
    /**
     * 发生错误的请求路径
     */
    private String requestAddr;
    /**
     * 错误码
     */
    private String exceptionCode;
    /**
     * 错误名称
     */
    private String exceptionName;
    /**
     * 错误信息
     */
    private String exceptionInfo;
    /**
     * ping命令结果
     */
    private String pingValue;
    /**
     * dns命令结果
     */
    private String dnsValue;
    /**
     * traceroute命令结果
     */
    private String tracerouteValue;

    public void setExceptionThrowTime(String exceptionThrowTime) {
        this.exceptionThrowTime = exceptionThrowTime;
    }

    public void setSocketKey(String socketKey) {
        this.socketKey = socketKey;
    }

    @Override
    public String getExceptionCode() {
        // Kept as text and returned as stored, so it is null if setExceptionCode was never called.
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    @Override
    public String getPingValue() {
        return pingValue;
    }

    @Override
    public void setPingValue(String pingValue) {
        this.pingValue = pingValue;
    }

    @Override
    public String getDnsValue() {
        return dnsValue;
    }

    @Override
    public void setDnsValue(String dnsValue) {
        this.dnsValue = dnsValue;
    }

    @Override
    public String getTracerouteValue() {
        return tracerouteValue;
    }

    @Override
    public void setTracerouteValue(String tracerouteValue) {
        this.tracerouteValue = tracerouteValue;
    }

    public void setRequestAddr(String requestAddr) {
        this.requestAddr = requestAddr;
    }

    @Override
    public String getRequestHostUrl() {
        String host = "";
        if (requestAddr != null) {
            // The host is the text before the first slash.
            String[] arrAddressDivide = requestAddr.split("/");
            host = arrAddressDivide[0];
            if (host != null && host.length() == 0 && arrAddressDivide.length >= 2) {
                host = arrAddressDivide[1];
            }
        }
        return "http://" + host;
    }

    /**
     * 解析成String的对象
     *
     * @return SocketExceptionData string
     */
    @Override
    public String toString() {
        StatisticsLog.logVerbose("SocketExceptionData [createTime=" + createTime + ", exceptionThrowTime=" + exceptionThrowTime
                + ", socketKey=" + socketKey + ", exceptionCode=" + exceptionCode + ", exceptionName=" + exceptionName + ", exceptionInfo="
                + exceptionInfo + ", pingValue=" + pingValue + ", dnsValue=" + dnsValue + ", tracerouteValue=" + tracerouteValue + "]");
        StringBuffer stringBuilder = new StringBuffer(50);
        // The order is
        // createTime|throwTime|socketKey|requestAddr|code|name|info|ping|dns|traceroute. The last
        // four go through base64Encode; the others are appended raw, with unset ones printed as
        // "null".
        stringBuilder.append(createTime).append("|").append(exceptionThrowTime).append("|").append(socketKey).append("|")
                .append(requestAddr).append("|").append(exceptionCode).append("|").append(exceptionName)
                .append("|").append(StatisticsUtils.base64Encode(exceptionInfo)).append("|")
                .append(StatisticsUtils.base64Encode(pingValue)).append("|")
                .append(StatisticsUtils.base64Encode(dnsValue)).append("|")
                .append(StatisticsUtils.base64Encode(tracerouteValue));
        return stringBuilder.toString();
    }

    /**
     * 固定为false
     *
     * @return 是否忽略记录间隔
     */
    @Override
    public boolean ignoreInterval() {
        // Unlike ExceptionRecord, this type offers no setter, so its entries never skip the
        // interval.
        return false;
    }
}
