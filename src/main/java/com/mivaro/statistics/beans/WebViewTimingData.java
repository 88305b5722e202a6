/*
 * Groups one page timing entry with its resource and ajax timing entries, counts them, and
 * concatenates them into one string. Each entry is written with its tag before "#!#", and entries
 * are joined by "$^$": the page first, then every resource, then every ajax entry.
 */
package com.mivaro.statistics.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容描述:WebView 耗时数据类(包含页面耗时，资源耗时，异步请求耗时信息)
 *
 */

public final class WebViewTimingData {
    /**
     * 页面耗时信息
     */
    private WebViewPageData pageTiming;
    /**
     * 资源耗时信息(图片，css, js等等资源文件)
     */
    private List<WebViewPageData> resourceTimings;
    /**
     * Ajax异步请求耗时信息
     */
    private List<AjaxData> ajaxTimings;

    public final void setPageTiming(WebViewPageData pageTiming) {
        this.pageTiming = pageTiming;
    }

    public final void addResourceTimings(List<WebViewPageData> resourceTimings) {
        if (this.resourceTimings == null) {
            // The list is created on first use and later calls append to it, so resources
            // accumulate across calls. A null argument fails in addAll.
            this.resourceTimings = new ArrayList<WebViewPageData>();
        }
        this.resourceTimings.addAll(resourceTimings);
    }

    public final void setAjaxTimings(List<AjaxData> ajaxTimings) {
        // Replaces any earlier ajax list and keeps the caller's list reference.
        this.ajaxTimings = ajaxTimings;
    }

    /**
     * 获取上报数据的总条数
     */
    public final int getCount() {
        // The page counts as one entry, plus one for each resource and ajax item. For example, a
        // page, 3 resources and 2 ajax calls give 6.
        int count = 0;
        if (pageTiming != null) {
            count++;
        }
        if (resourceTimings != null) {
            count += resourceTimings.size();
        }
        if (ajaxTimings != null) {
            count += ajaxTimings.size();
        }
        return count;
    }

    @Override
    public final String toString() {
        StringBuffer timingAll = new StringBuffer(100);
        // pageTiming is read without a null check, so it must be set before toString. For example,
        // a page P and one resource R give "wv_pageTiming_data#!#P$^$wv_resTiming_data#!#R".
        timingAll.append("wv_pageTiming_data#!#").append(pageTiming.toString());
        // 资源耗时日志
        if (resourceTimings != null && !resourceTimings.isEmpty()) {
            for (int i = 0; i < resourceTimings.size(); i++) {
                timingAll.append("$^$wv_resTiming_data#!#");
                timingAll.append(resourceTimings.get(i).toString());
            }
        }
        // ajax耗时日志
        if (ajaxTimings != null && !ajaxTimings.isEmpty()) {
            for (int i = 0; i < ajaxTimings.size(); i++) {
                timingAll.append("$^$wv_ajax_data#!#");
                timingAll.append(ajaxTimings.get(i).toString());
            }
        }
        return timingAll.toString();
    }
}
