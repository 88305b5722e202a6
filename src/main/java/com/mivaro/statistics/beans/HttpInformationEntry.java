/*
 * Records one HTTP request and serializes it as a single pipe-delimited line. The constructor
 * snapshots the server time offset, start time, a fresh trace id, and the settings and data store
 * from StatisticsService. Callers then fill the url, status, headers, exception details and the
 * public phase timestamps, and set the first-packet or end time to derive requestTime. toString
 * compares requestTime with the configured latency to decide whether per-phase timestamps are
 * written. getVerifyTime shifts each timestamp by serverTime.
 */
package com.mivaro.statistics.beans;

import android.text.TextUtils;

import com.mivaro.statistics.files.DeviceInfo2;
import com.mivaro.statistics.setting.Setting;
import com.mivaro.statistics.tools.StatisticDataStore;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.util.UUID;

/**
 * The ping, DNS and traceroute setters are CheckEntry overrides. Their values are kept as given
 * and only encoded when toString writes them.
 */
public class HttpInformationEntry implements CheckEntry {
    private String requestHostUrl = ""; // 请求url
    private String statusCode = ""; // 请求状态码
    private String responseHead = ""; // 响应头
    private String responseLength = ""; // 返回值长度
    private String exceptionCode = "";
    private String exceptionName = ""; // 错误名
    private String exceptionInfo = ""; // 错误信息
    private int maaFast = -1;
    private String signalStrength = "";
    /**
     * Phase timestamps default to 0, which toString treats as not recorded. Each start/end pair is
     * written only when the start is above 0 and the end is not before it.
     */
    public long dnsStart = 0;
    public long dnsEnd = 0;
    private long redirectStart = 0;
    public long redirectEnd = 0;
    public long connectStart = 0;
    public long connectEnd = 0;
    public long secureConnStart = 0;
    public long secureConnEnd = 0;
    public long sendStart = 0;
    public long sendEnd = 0;
    public long firstPkgStart = 0;
    private long firstPkgEnd = 0;
    public long remainingPkgStart = 0;
    public long remainingPkgEnd = 0;
    private long startTime; // 请求起始时间
    /**
     * requestTime is a duration, set from either the first-packet end or the end time, both
     * measured from startTime.
     */
    private long requestTime; // 请求时间
    private String requestHead = ""; // 请求头
    private String pingValue = ""; // ping主机地址
    private String dnsValue = ""; // ping dns域名
    private String tracerouteValue = ""; // ping 目的地址
    /**
     * Static and shared by all instances: each constructor replaces it with the current difference
     * from StatisticsService, and getVerifyTime adds it to every timestamp of every instance.
     */
    private static String serverTime;
    Setting config;
    private StatisticDataStore preferences;
    private String hiroTraceId = "";// 跟进traceId查询日志
    private String hiroTraceType = "SDK";
    private String pageUrl;
    private String serverIP = "";
    private String localDnsIP = "";

    public HttpInformationEntry() {
        serverTime = StatisticsService.getInstance().getDifferTime();
        startTime = StatisticsUtils.getSystemTime();
        if (DeviceInfo2.NetworkTypes.wifi.equals(StatisticsService.getInstance().connectType)) {
            signalStrength = StatisticsService.wifiStrength;
        } else {
            signalStrength = StatisticsService.lastPageName;
        }
        // A random UUID with its four dashes removed, giving a 32-character hex string that
        // identifies this request.
        hiroTraceId = UUID.randomUUID().toString().replace("-", "");
        config = StatisticsService.getInstance().getSettings();
        preferences = StatisticsService.getInstance().getDataStore();
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPageInfo() {
        // Loads the page URL saved under "pageUrl" in the data store, defaulting to "". With no
        // data store, the current pageUrl is kept.
        if (preferences != null)
            this.pageUrl = preferences.getValue("pageUrl", "");
    }

    public String getSignalStrength() {
        return signalStrength;
    }

    /**
     * If setFirstPkgEnd already set requestTime, then requestTime equals firstPkgEnd - startTime
     * and is kept. Example: startTime 1000 and firstPkgEnd 1500 give 500, and a later
     * setEndTime(1800) leaves 500; without a first packet the same call gives 800. Changing
     * startTime after setFirstPkgEnd breaks that equality, so setEndTime would then overwrite.
     */
    public void setEndTime(long endTime) {
        // 请求时间已由第一包响应时间确定时不再覆盖
        if (requestTime != firstPkgEnd - startTime)
            requestTime = endTime - startTime;// 结束时间 - 开始时间
    }

    @Override
    public String getRequestHostUrl() {
        return requestHostUrl;
    }

    public void setRequestHostUrl(String requestHostUrl) {
        // Any "|" in the cleaned URL becomes "?" because "|" is the field separator in toString. A
        // null result is stored as null.
        String url = StatisticsUtils.cleanUrl(requestHostUrl);
        if (url != null && url.contains("|")) {
            url = url.replace("|", "?");
        }
        this.requestHostUrl = url;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseHead() {
        return responseHead;
    }

    public void setResponseHead(String responseHead) {
        // Headers longer than 500 characters are cut to the first 500 plus "END", so a
        // 600-character header becomes 503 characters. Null or empty input is stored unchanged.
        int maxResponseHeadLength = 500;

        if (!TextUtils.isEmpty(responseHead)) {
            if (responseHead.length() > maxResponseHeadLength) {
                responseHead = responseHead.substring(0, maxResponseHeadLength) + "END";
            }
        }
        this.responseHead = responseHead;
    }

    public String getResponseLength() {
        return responseLength;
    }

    public void setResponseLength(String contentLength) {
        responseLength = contentLength;
        StatisticsLog.logDebugMessage("contentLength = " + contentLength);
    }

    @Override
    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public void setMaaFast(int maaFast) {
        this.maaFast = maaFast;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String getTracerouteValue() {
        return tracerouteValue;
    }

    @Override
    public void setTracerouteValue(String tracerouteValue) {
        this.tracerouteValue = tracerouteValue;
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
    public String getPingValue() {
        return pingValue;
    }

    @Override
    public void setPingValue(String pingValue) {
        this.pingValue = pingValue;
    }

    public String getRequestHead() {
        return requestHead;
    }

    public void setRequestHead(String requestHead) {
        // Applies the same 500-character cut as the response head. toString writes this value
        // through base64Encode.
        int maxRequestHeadLength = 500;

        if (!TextUtils.isEmpty(requestHead)) {
            if (requestHead.length() > maxRequestHeadLength) {
                requestHead = requestHead.substring(0, maxRequestHeadLength) + "END";
            }
        }

        this.requestHead = requestHead;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public int getMaaFast() {
        return maaFast;
    }

    public long getRedirectStart() {
        return redirectStart;
    }

    public void setRedirectStart(long value) {
        if (redirectStart == 0)
            redirectStart = startTime;
    }

    public long getFirstPkgEnd() {
        return firstPkgEnd;
    }

    public void setFirstPkgEnd(long value) {
        // Only a first-packet time later than startTime sets requestTime; the timestamp itself is
        // stored either way.
        if (value > startTime)
            requestTime = value - startTime;
        this.firstPkgEnd = value;
    }

    public String getHiro_trace_id() {
        return hiroTraceId;
    }

    public String getHiro_trace_type() {
        return hiroTraceType;
    }

    public String getHiro_trace_id_key() {
        return "hiro_trace_id";
    }

    public String getHiro_trace_type_key() {
        return "hiro_trace_type";
    }

    public String getSN_page_source() {
        return "sn_page_source";
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getLocalDnsIP() {
        return localDnsIP;
    }

    public void setLocalDnsIP(String localDnsIP) {
        this.localDnsIP = localDnsIP;
    }

    @Override
    public boolean ignoreInterval() {
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The first field is the start time shifted by serverTime and then formatted. Twelve
        // fields precede the seven phase pairs.
        sb.append(StatisticsUtils.formatTime(getVerifyTime(startTime))).append("|");// 请求时间(时间戳)
        sb.append(requestHostUrl).append("|");// 请求url
        sb.append(signalStrength).append("|");// 信号强度
        sb.append(statusCode).append("|");// 请求状态码
        sb.append("").append("|");// responseTime，暂为空
        sb.append(requestTime).append("|");// 请求耗时
        sb.append(responseLength).append("|");// 返回值长度;

        sb.append(responseHead).append("|");// 响应头
        sb.append(exceptionCode).append("|");// 请求错误码
        sb.append(maaFast).append("|");// 是否加速
        sb.append(exceptionName).append("|");// 错误名
        sb.append(StatisticsUtils.base64Encode(exceptionInfo)); // 错误信息
        // A skipped phase is written as two zero fields, so each of the seven phases always takes
        // exactly two fields.
        String zeroBuilder = "|" + 0 + "|" + 0;
        // 只有未配置阈值或耗时超过阈值时才上报分段时间
        boolean needDetailTime = config == null || requestTime > config.getHttpLatency();
        if (needDetailTime && dnsStart > 0 && dnsEnd >= dnsStart) {// DNS解析开始时间
            sb.append("|").append(getVerifyTime(dnsStart));
            sb.append("|").append(getVerifyTime(dnsEnd));
        } else {
            sb.append(zeroBuilder);
        }
        if (needDetailTime && redirectStart > 0 && redirectEnd >= redirectStart) {// 重定向开始时间
            sb.append("|").append(getVerifyTime(redirectStart));
            sb.append("|").append(getVerifyTime(redirectEnd));
        } else {
            sb.append(zeroBuilder);
        }
        boolean tcpValid = needDetailTime && connectStart > 0 && connectEnd >= connectStart;
        boolean sslValid = needDetailTime && secureConnStart > 0 && secureConnEnd >= secureConnStart;
        // When both pairs are valid but the TCP start is later than the SSL start, only the SSL
        // pair is dropped. For example, connectStart 100 and secureConnStart 90 write 0|0 for SSL
        // while TCP is still written.
        if (tcpValid && sslValid && connectStart > secureConnStart) { // ssl的开始时间一定是在tcp开始时间之后
            sslValid = false;
        }
        if (tcpValid) { // TCP 连接
            sb.append("|").append(getVerifyTime(connectStart));
            sb.append("|").append(getVerifyTime(connectEnd));
        } else {
            sb.append(zeroBuilder);
        }

        if (sslValid) { // SSL 握手
            sb.append("|").append(getVerifyTime(secureConnStart));
            sb.append("|").append(getVerifyTime(secureConnEnd));
        } else {
            sb.append(zeroBuilder);
        }
        if (needDetailTime && sendStart > 0 && sendEnd >= sendStart) { // 发送开始和结束时间
            sb.append("|").append(getVerifyTime(sendStart));
            sb.append("|").append(getVerifyTime(sendEnd));
        } else {
            sb.append(zeroBuilder);
        }
        if (needDetailTime && firstPkgStart > 0 && firstPkgEnd >= firstPkgStart) { // 第一包响应开始和结束时间
            sb.append("|").append(getVerifyTime(firstPkgStart));
            sb.append("|").append(getVerifyTime(firstPkgEnd));
        } else {
            sb.append(zeroBuilder);
        }
        if (needDetailTime && remainingPkgStart > 0 && remainingPkgEnd >= remainingPkgStart) { // 剩余包响应开始和结束时间
            sb.append("|").append(getVerifyTime(remainingPkgStart));
            sb.append("|").append(getVerifyTime(remainingPkgEnd));
        } else {
            sb.append(zeroBuilder);
        }
        // Without detail timing the request head field is left empty but still present, which
        // keeps the later fields in place.
        if (needDetailTime) {// 请求headers
            sb.append("|").append(StatisticsUtils.base64Encode(requestHead));
        } else {
            sb.append("|");
        }
        sb.append("|").append(StatisticsUtils.base64Encode(pingValue)); // ping 值
        sb.append("|").append(StatisticsUtils.base64Encode(dnsValue)); // dns 值
        sb.append("|").append(StatisticsUtils.base64Encode(tracerouteValue)); // 路由值
        sb.append("|").append(this.hiroTraceId); // hiro_trace_id值

        // The page URL and combined server time fields exist only when a data store was available.
        // A line therefore has 35 fields with it and 33 without.
        if (preferences != null) {
            sb.append("|");
            sb.append(TextUtils.isEmpty(pageUrl) ? "" : pageUrl); // 页面URL
            String serverTimeVal = preferences.getValue("serverTime", "");
            sb.append("|");
            serverTimeVal = TextUtils.isEmpty(serverTimeVal) ? "0" : serverTimeVal;
            // The combined value joins the stored server time, the raw startTime and the static
            // offset with "_", using "0" for blanks. For example, nothing stored, a start of 1000
            // and no offset give "0_1000_0".
            sb.append(serverTimeVal).append("_").append(startTime).append("_").append(StatisticsUtils.isBlank(serverTime) ? "0" : serverTime); // 服务器时间
        }
        // serverIP and localDnsIP are always the last two fields, and they are empty unless set.
        sb.append("|").append(serverIP);
        sb.append("|").append(localDnsIP);
        return sb.toString();
    }

    // 返回时间,用来加上serverTime
    public long getVerifyTime(long time) {
        // Zero means the timestamp was never recorded, so it stays 0 instead of picking up the
        // offset.
        if (time == 0) { // 对于没有设置的值，直接设置成0
            return 0;
        }
        // With a blank offset and a positive time, the value is returned as is. Otherwise
        // serverTime is parsed as a long and added: a time of 1000 with serverTime "120" gives
        // 1120.
        if (StatisticsUtils.isBlank(serverTime) && time > 0) {
            return time;
        } else {
            return time + Long.valueOf(serverTime);
        }
    }
}
