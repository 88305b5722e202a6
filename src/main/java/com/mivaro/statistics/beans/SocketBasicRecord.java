/*
 * Summarises one socket request. Construction fixes the creation time and picks the
 * signal-strength value from StatisticsService state. Callers then set the address and key and
 * stamp the connection start and end. toString writes the fields plus a derived duration as one
 * pipe-separated line and logs them verbosely.
 */
package com.mivaro.statistics.beans;

import com.mivaro.statistics.files.DeviceInfo2;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsUtils;

/**
 * <p>
 * SocketBasicRecord
 * <p>
 * 接口请求简要信息
 */
public final class SocketBasicRecord implements BaseDataBean {
    /**
     * 请求路径
     */
    private String requestAddr;
    /**
     * socket操作唯一标识
     */
    private String socketKey;
    /**
     * 信号强度
     */
    private String signalStrength = "";
    /**
     * 连接开始时间
     */
    private long connStart;
    /**
     * 连接结束时间
     */
    private long connEnd;
    /**
     * 创建时间
     */
    private String createTime = StatisticsUtils.getCurrentTimeString();

    public SocketBasicRecord() {
        // equals is called on the wifi constant, so a null connectType takes the else branch and
        // stores lastPageName.
        if (DeviceInfo2.NetworkTypes.wifi.equals(StatisticsService.getInstance().connectType)){
            this.signalStrength = StatisticsService.wifiStrength;
        } else {
            this.signalStrength = StatisticsService.lastPageName;
        }
    }

    public String getRequestAddr() {
        return requestAddr;
    }

    public void setRequestAddr(String requestAddr) {
        // Only one leading slash is removed: "/api/x" becomes "api/x", "//a" becomes "/a", and
        // null is stored as null.
        if (requestAddr != null && requestAddr.startsWith("/")) {
            this.requestAddr = requestAddr.substring(1);
        } else {
            this.requestAddr = requestAddr;
        }
    }

    public String getSocketKey() {
        return socketKey;
    }

    public void setSocketKey(String socketKey) {
        this.socketKey = socketKey;
    }

    public void markConnStart() {
        // The mark methods stamp the current system time, while setConnStart takes a time the
        // caller already captured.
        this.connStart = StatisticsUtils.getSystemTime();
    }

    public void setConnStart(long time) {
        this.connStart = time;
    }

    public void markConnEnd() {
        this.connEnd = StatisticsUtils.getSystemTime();
    }

    /**
     * 解析成字符串对象
     *
     * @return SocketBasicData string
     */
    @Override
    public String toString() {
        StatisticsLog.logVerbose("SocketBasicData [createTime=" + createTime + ", requestAddr=" + requestAddr + ", socketKey="
                + socketKey + ", signalStrength=" + signalStrength + ", connStart=" + connStart + ", connEnd=" + connEnd + "]");
        StringBuffer stringBuilder = new StringBuffer(50);
        // The fields are
        // createTime|requestAddr|socketKey|signalStrength|connStart|connEnd|duration.
        stringBuilder.append(createTime).append("|").append(requestAddr).append("|").append(socketKey).append("|")
                .append(signalStrength).append("|").append(connStart).append("|").append(connEnd).append("|")
                .append(connEnd - connStart > 0 ? connEnd - connStart : 0);
        return stringBuilder.toString();
    }
}
