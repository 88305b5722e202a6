/*
 * Accumulates timing for one request keyed by its requestId: host, IP, request time, a start time,
 * three start/end pairs, retry and packet counts, state and error text. The same pairs also carry
 * module start-up stages through the alias setters, with view and memory fields added. isValid
 * screens a record for missing data or out-of-order times. equals and hashCode compare only the
 * key, so a record can stand in hash collections for its request. toString writes all fields as
 * one pipe-separated line.
 */
package com.mivaro.statistics.beans;

import android.text.TextUtils;

import com.mivaro.statistics.tools.StatisticsUtils;

/**
 * <p>
 * SocketTimingRecord
 * <p>
 * socket性能统计记录信息
 */
public final class SocketTimingRecord {
    /**
     * 请求host
     */
    private String host;
    /**
     * 请求ip
     */
    private String ip;
    /**
     * 发起请求的时间戳
     */
    private long requestTime;
    /**
     * 统计开始时间
     */
    private long startTime;
    /**
     * 记录创建时间
     */
    private String createTime;
    private long connStart;
    private long connEnd;
    private long sendStart;
    private long sendEnd;
    private long recvStart;
    private long recvEnd;
    /**
     * 重试次数
     */
    private long retryCount;
    /**
     * 读取的响应字节数
     */
    private long packetCount;
    /**
     * 请求状态
     */
    private int state;
    /**
     * 错误信息
     */
    private String errorMsg;
    /**
     * 使用requestId作为key，用于equals及hashCode
     */
    private String key;

    public SocketTimingRecord(String host, String ip, long requestTime, String requestId) {
        this.host = host;
        this.ip = ip;
        this.requestTime = requestTime;
        // The key is the only thing equals and hashCode look at.
        this.key = requestId;
    }

    /**
     * Leaves host and IP null, so isValid reports true until a record built this way has them.
     */
    public SocketTimingRecord(String requestId) {
        this.key = requestId;
    }

    public void setConnStart(long ts) {
        this.connStart = ts;
    }

    public void setConnEnd(long ts) {
        this.connEnd = ts;
    }

    public void setSendStart(long ts) {
        this.sendStart = ts;
    }

    public void setSendEnd(long ts) {
        this.sendEnd = ts;
    }

    public void setRecvStart(long ts) {
        this.recvStart = ts;
    }

    public void setRecvEnd(long ts) {
        this.recvEnd = ts;
    }

    public void setStartTime(long ts) {
        this.startTime = ts;
        // Also stamps createTime, which stays null, and prints as "null", until a start time is
        // set.
        this.createTime = StatisticsUtils.getCurrentTimeString();
    }

    /**
     * 做一些简要的校验，数据不完整或时间顺序异常时返回true
     */
    public boolean isValid() {
        // True here for incomplete data: empty host or IP, a non-positive request or start time,
        // or a pair where exactly one of start and end is negative. Because ">=" binds tighter
        // than "^", connStart 100 with connEnd -1 gives true^false and returns true. Unset pairs
        // default to 0 on both sides and pass.
        if (TextUtils.isEmpty(this.host) || TextUtils.isEmpty(this.ip) || this.requestTime <= 0 || this.startTime <= 0
                || connStart >= 0 ^ connEnd >= 0 || sendStart >= 0 ^ sendEnd >= 0 || recvStart >= 0 ^ recvEnd >= 0) {
            return true;
        }
        // True for out-of-order times: sendStart 200 with sendEnd 150 returns true, as does
        // startTime 90 with requestTime 100.
        return connEnd < connStart || sendEnd < sendStart || recvEnd < recvStart || startTime < requestTime;
    }

    // The module start-up times (StatisticsService.setModuleTime/setModuleInitTimeData): the
    // request, parse and bean-mapping stages are the record's three start/end pairs, the module's
    // end is its start time (stamped last, so isValid sees it), and the view stage and the memory
    // readings follow the socket fields in toString.
    private long viewStart;
    private long viewEnd;
    private int memory;
    private String systemMemory;

    public void setHttpStart(long ts) {
        setConnStart(ts);
    }

    public void setHttpEnd(long ts) {
        setConnEnd(ts);
    }

    public void setJsonStart(long ts) {
        setSendStart(ts);
    }

    public void setJsonEnd(long ts) {
        setSendEnd(ts);
    }

    public void setJsonToBeanStart(long ts) {
        setRecvStart(ts);
    }

    public void setJsonToBeanEnd(long ts) {
        setRecvEnd(ts);
    }

    public void setModuleEnd(long ts) {
        // Goes through setStartTime, so it also stamps createTime.
        setStartTime(ts);
    }

    public void setViewStart(long ts) {
        this.viewStart = ts;
    }

    public void setViewEnd(long ts) {
        this.viewEnd = ts;
    }

    public void setMemory(int memory) {
        this.memory = memory;
    }

    public void setSystemMemory(String systemMemory) {
        this.systemMemory = systemMemory;
    }

    public void setRetryCount(long count) {
        retryCount = count;
    }

    public void setPacketCount(long count) { packetCount = count; }

    public void setState(int state) {
        this.state = state;
    }

    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }

    @Override
    public String toString() {
        StringBuffer strbfMsg = new StringBuffer(100);
        // The output has 19 fields in this order. The view times and memory values come after the
        // socket fields.
        strbfMsg.append(createTime).append("|").append(host).append("|").append(ip).append("|").append(requestTime).append("|")
                .append(connStart).append("|").append(connEnd).append("|").append(sendStart).append("|").append(sendEnd).append("|")
                .append(recvStart).append("|").append(recvEnd).append("|").append(startTime).append("|")
                .append(retryCount).append("|").append(packetCount).append("|").append(state).append("|")
                .append(TextUtils.isEmpty(errorMsg) ? "0" : errorMsg)
                .append("|").append(viewStart).append("|").append(viewEnd).append("|").append(memory).append("|")
                .append(systemMemory);
        return strbfMsg.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SocketTimingRecord that = (SocketTimingRecord) o;

        // Two records with the same requestId are equal whatever their timings; two null keys are
        // also equal.
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null key, matching equals.
        return key != null ? key.hashCode() : 0;
    }
}
