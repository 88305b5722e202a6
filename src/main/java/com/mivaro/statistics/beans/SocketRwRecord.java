/*
 * Times one read or write on a socket. It stores the socket key, the operation type as lower-case
 * text, start and end stamps taken from the system clock, and the byte count. toString emits these
 * plus a clamped duration as a pipe-separated line and logs them verbosely.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

/**
 * <p>
 * SocketRwRecord
 * <p>
 * socket读写信息
 */
public final class SocketRwRecord implements BaseDataBean {
    private String createTime = StatisticsUtils.getCurrentTimeString();
    /**
     * socket操作唯一标识
     */
    private String socketKey;
    /**
     * 操作类型->写入/读取
     */
    private String type;
    /**
     * 操作开始时间
     */
    private long startTime;
    /**
     * 操作结束时间
     */
    private long endTime;
    /**
     * 操作字节数
     */
    private long length;

    /**
     * Leaves type null; toString then writes "null" unless setType is called first.
     */
    public SocketRwRecord() {
    }

    /**
     * @param socketKey socket操作唯一标识
     * @param type      OperationType,WRITE \READ
     */
    public SocketRwRecord(String socketKey, OperationType type) {
        this.socketKey = socketKey;
        this.setType(type);
    }

    public void setSocketKey(String socketKey) {
        this.socketKey = socketKey;
    }

    /**
     * @param type OperationType,WRITE \READ
     */
    public void setType(OperationType type) {
        // WRITE is stored as "write" and READ as "read"; a null argument throws
        // NullPointerException.
        this.type = type.name().toLowerCase();
    }

    public void markStartTime() {
        this.startTime = StatisticsUtils.getSystemTime();
    }

    public void markEndTime() {
        this.endTime = StatisticsUtils.getSystemTime();
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * 解析成String的对象
     *
     * @return SocketRwData string
     */
    @Override
    public String toString() {
        StatisticsLog.logVerbose("SocketRwData [createTime=" + createTime + ", socketKey=" + socketKey + ", type=" + type + ", startTime=" + startTime
                + ", endTime=" + endTime + ", length=" + length + "]");
        StringBuffer stringBuilder = new StringBuffer(50);
        // The fields are createTime|socketKey|type|startTime|endTime|length|duration.
        stringBuilder.append(createTime).append("|").append(socketKey).append("|").append(type).append("|")
                .append(startTime).append("|").append(endTime).append("|").append(length).append("|")
                .append(endTime - startTime > 0 ? endTime - startTime : 0);
        return stringBuilder.toString();
    }

    public enum OperationType {
        WRITE, READ
    }
}
