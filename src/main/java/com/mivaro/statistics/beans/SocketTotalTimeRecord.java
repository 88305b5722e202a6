/*
 * Records the overall duration of one socket operation under its key. The creation time is fixed
 * at construction, start comes from the clock or the caller, and end from the clock. toString
 * writes these plus a non-negative duration as a pipe-separated line.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

/**
 * <p>
 * SocketTotalTimeRecord
 * <p>
 * socket总时间record
 */
public final class SocketTotalTimeRecord implements BaseDataBean {
    /**
     * 创建时间
     */
    private String createTime = StatisticsUtils.getCurrentTimeString();
    /**
     * socket操作唯一标识
     */
    private String socketKey;
    /**
     * 操作开始时间
     */
    private long startTime;
    /**
     * 操作结束时间
     */
    private long endTime;

    public void setSocketKey(String socketKey) {
        this.socketKey = socketKey;
    }

    public void markStartTime() {
        this.startTime = StatisticsUtils.getSystemTime();
    }

    /**
     * Lets a start captured elsewhere be reused; markStartTime takes the current time instead.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void markEndTime() {
        this.endTime = StatisticsUtils.getSystemTime();
    }

    /**
     * 解析成String的对象
     *
     * @return SocketTotalTimeData string
     */
    @Override
    public String toString() {
        StatisticsLog.logVerbose("SocketTotalTimeData [createTime=" + createTime + ", socketKey=" + socketKey + ", startTime=" + startTime + ", endTime=" + endTime + "]");
        StringBuffer stringBuilder = new StringBuffer(30);
        stringBuilder.append(createTime).append("|").append(socketKey).append("|").append(startTime).append("|")
                .append(endTime).append("|").append(endTime - startTime > 0 ? endTime - startTime : 0);
        return stringBuilder.toString();
    }
}
