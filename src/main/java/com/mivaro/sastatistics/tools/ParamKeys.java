/*
 * Holds shared names: a list of page event names, a list of parameter names kept in storage, and
 * the JSON keys StatisticsParams uses to read the saved utm and click records.
 */
package com.mivaro.sastatistics.tools;

public final class ParamKeys {
    public static java.util.List<java.lang.String> pageEventNames = java.util.Arrays.asList(new java.lang.String[]{"page", "info_page", "info_pagein", "info_launch", "info_launchstart", "info_search", "info_register", "info_order", "info_custom_event", "info_stock_event", "info_exposure_event", "info_comclick_event", "info_play", "info_playing", "info_push", "info_login"});
    public static java.util.List<java.lang.String> persistentParamNames = java.util.Arrays.asList(new java.lang.String[]{"ad_clickid", "mac", "rom", "cpumodel", "cpufreq", "ram", "fst", "imeiID", "oaid", "aaid", "vaid", "location", "memberID", "loginName", "landType", "clientType", "ip", "downloadChannel", "isFirstIn", "versionName", "previousVersionName", "utm", "info_fragment_page"});

    public static final class UtmKeys {
        /**
         * Each record keeps its value under its info key and its save time in milliseconds under
         * "ct". StatisticsParams compares that time with the clock and ignores records older than
         * one day.
         */
        public static java.lang.String infoKey = "utmInfo";
        public static java.lang.String timeKey = "ct";
    }

    public static final class ClickKeys {
        public static java.lang.String infoKey = "clickInfo";
        public static java.lang.String timeKey = "ct";
    }
}
