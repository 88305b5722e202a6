/*
 * Carries the timing, size, cookie and protocol details of one HTTP exchange on top of the common
 * log fields, and adds them to the map the base class turns into JSON. The nested Filter adds one
 * rule after the base null check: a log passes only if it is an HTTP log whose request time is
 * above a threshold taken from the sampling rule JSON.
 */
package com.mivaro.service.ebuy.service.statistics.custom;

import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP访问异常日志
 */
public class CustomHttpLog extends CustomLog {

    /**
     * These keys go into the same map as the base class keys, so a name that clashes with a base
     * key would overwrite that base value; KEY_REQUEST_TIME is also read by Filter from the rule
     * JSON.
     */
    private static final String KEY_HTTP_URL = "httpUrl";

    private static final String KEY_REQUEST_TIME = "requestTime";

    private static final String KEY_RESPONSE_CODE = "responseCode";

    private static final String KEY_RES_DATA_SIZE = "resDataSize";

    private static final String KEY_JSON_PARSE_TIME = "jsonParseTime";

    private static final String KEY_COOKIE = "cookie";

    private static final String KEY_PROTOCOL = "protocol";

    /** 请求路径 */
    private String httpUrl;
    /** 请求时间 168ms */
    private long requestTime;
    /** 响应码 */
    private int responseCode;
    /** 响应数据大小 */
    private long resDataSize;
    /** 解析json耗时 12ms */
    private long jsonParseTime;
    /** 发送的Cookie */
    private String cookie;

    /**
     * Protocol text supplied by the caller, stored as given; a null value is later left out of the
     * JSON output.
     */
    private String protocol;

    /**
     * The type is set after super() so it replaces the unknown type that the base constructor
     * assigns.
     */
    public CustomHttpLog() {
        super();
        this.setLogType(TYPE_HTTP);
    }

    /**
     * 设置请求路径
     * 
     * @param url 请求路径
     */
    public void setHttpUrl(String url) {
        this.httpUrl = url;
    }

    /**
     * 设置请求时间
     * 
     * @param requestTime 请求时间，单位毫秒
     */
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * 设置响应码
     * 
     * @param responseCode
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * 设置响应数据大小
     * 
     * @param size
     */
    public void setResDataSize(long size) {
        this.resDataSize = size;
    }

    /**
     * 设置解析json耗时
     * 
     * @param time
     */
    public void setJsonParseTime(long time) {
        this.jsonParseTime = time;
    }

    /**
     * 设置发送的cookie
     * 
     * @param cookie
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public Map<String, Object> getLogMap() {
        // Starts from the base map so the HTTP entries sit beside the common fields; unset numeric
        // fields appear as 0 and unset strings as null.
        Map<String, Object> logMap = super.getLogMap();
        logMap.put(KEY_HTTP_URL, this.httpUrl);
        logMap.put(KEY_REQUEST_TIME, this.requestTime);
        logMap.put(KEY_RESPONSE_CODE, this.responseCode);
        logMap.put(KEY_RES_DATA_SIZE, this.resDataSize);
        logMap.put(KEY_JSON_PARSE_TIME, this.jsonParseTime);
        logMap.put(KEY_COOKIE, this.cookie);
        logMap.put(KEY_PROTOCOL, this.protocol);

        return logMap;
    }

    /**
     * HTTP日志过滤器
     */
    public static class Filter extends CustomLog.Filter {

        /**
         * Threshold in milliseconds; it defaults to 3000 when the rule has no requestTime key.
         */
        public final long requestTime;

        public Filter(JSONObject json, String appVersion) {
            super(json, appVersion);
            this.requestTime = json.optLong(KEY_REQUEST_TIME, 3000);
        }

        @Override
        public boolean filter(CustomLog log) {
            // Runs the base check first, which rejects a null log before the cast below.
            boolean filter = super.filter(log);
            if (!filter) {
                return false;
            }
            if (log instanceof CustomHttpLog) {
                CustomHttpLog httpLog = (CustomHttpLog) log;
                // The comparison is strict: with the default 3000, a 3000 ms request is rejected
                // and a 3001 ms request passes.
                return httpLog.requestTime > this.requestTime;
            }
            // Any log that is not an HTTP log never passes this filter.
            return false;
        }

    }

}
