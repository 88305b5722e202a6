/*
 * Holds one page or custom-event performance record, filled field by field through setters.
 * toString serializes it as eighteen "|"-separated values in a fixed order. Only cost has a
 * default; every other field starts null and is written as "null" if its setter is never called.
 */
package com.mivaro.statistics.beans;

import android.text.TextUtils;

/**
 * 内容描述:页面性能监控数据类
 *
 */
public final class PageStatData {
    private String appId;
    private String appVersion;
    private String deviceId;
    private String osVersion;
    private String model;
    private String network;
    private String ip;
    private String userId;
    private String pageName;
    private String pageUrl;
    private String eventName;
    private String eventType;// 自定义事件的类型
    private String startTime;
    private String endTime;
    /**
     * Starts as "0.0" so that an event whose cost is never set still writes a number.
     */
    private String cost = "0.0";// 事件耗时
    private String errorCode; // 事件的错误码
    private String errorDetail; // 事件的错误描述
    private String extra; // 事件的额外数据上报

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final void setNetwork(String network) {
        this.network = network;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public final void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public final void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public final void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Start and end times are kept as strings and written verbatim; no cost is computed from them.
     */
    public final void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public final void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public final void setCost(String cost) {
        // Any null or empty cost falls back to "0.0": setCost("") and setCost(null) both store
        // "0.0", while setCost("12.5") is stored as given.
        if (!TextUtils.isEmpty(cost) && !cost.equals("") && cost != null) {
            this.cost = cost;
        } else {
            this.cost = "0.0";// 容错处理
        }
    }

    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public final void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public final String toString() {
        StringBuffer bufferInfo = new StringBuffer(100);
        // The order is
        // appId|appVersion|deviceId|osVersion|model|network|ip|userId|pageName|pageUrl|eventName|eventType|startTime|endTime|cost|errorCode|errorDetail|extra.
        // Values are appended unchanged, with no encoding.
        bufferInfo.append(this.appId).append("|").append(this.appVersion).append("|")
                .append(this.deviceId).append("|").append(this.osVersion).append("|")
                .append(this.model).append("|").append(this.network).append("|").append(this.ip).append("|")
                .append(this.userId).append("|").append(this.pageName).append("|").append(this.pageUrl).append("|")
                .append(this.eventName).append("|").append(this.eventType).append("|")
                .append(this.startTime).append("|").append(endTime).append("|").append(this.cost).append("|")
                .append(this.errorCode).append("|").append(this.errorDetail).append("|").append(this.extra);
        return bufferInfo.toString();
    }
}
