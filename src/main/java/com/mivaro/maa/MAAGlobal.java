package com.mivaro.maa;

import java.util.ArrayList;
import java.util.List;

/**
 * The accelerator's (MAA) process-wide settings: the proxy and HTTPS modes with their URL lists,
 * filters and sample rates, the probe URLs and time-outs, and the state the checks leave behind.
 * Everything starts closed: nothing is routed through the proxy until a mode is opened.
 */
public class MAAGlobal {

    /** Mode of a route: closed, open to every listed host, or a sample of them. */
    public enum maa_status {
        CLOSE, OPEN, SAMPLE
    }

    /** value of HttpInformationEntry.maaFast when a request went through the accelerator, or not */
    public static int maaFastOn = 1;
    public static int maaFastOff = 0;

    /**
     * Every switch starts off and every mode starts CLOSE. Only init and later settings open a
     * route.
     */
    public static boolean enabled = false;
    public static maa_status status = maa_status.CLOSE;
    public static maa_status MAA_STATUS = maa_status.CLOSE;

    public static boolean monitorEnabled = false;
    public static boolean webViewMonitorEnabled = false;
    public static boolean webViewEnabled = false;
    public static boolean webViewFaster = false;

    public static boolean httpEnabled = false;
    public static maa_status httpStatus = maa_status.CLOSE;
    public static boolean httpWhiteListOn = false;
    public static List<String> httpWhiteList = new ArrayList<String>();

    public static boolean httpsEnabled = false;
    public static maa_status httpsStatus = maa_status.CLOSE;
    public static boolean httpsWhiteListOn = false;
    public static List<String> httpsWhiteList = new ArrayList<String>();

    public static boolean whiteListOnly = false;
    public static List<String> whiteList = new ArrayList<String>();

    public static maa_status proxyMode = maa_status.CLOSE;
    public static List<String> proxyUrlList = new ArrayList<String>();
    /**
     * The host filter starts on for both routes, so only hosts on the URL lists are routed.
     */
    public static boolean proxyHostFilter = true;
    /**
     * Starts at 0, so sampling picks nothing until a percent is set.
     */
    public static int proxySamplePercent = 0;
    /**
     * The proxy runs on this device, at the loopback address. A non-null proxyServer passed to
     * HttpCheckThread replaces this value.
     */
    public static String proxyHost = "127.0.0.1";
    /**
     * -1 until a port is set.
     */
    public static int proxyPort = -1;
    public static boolean proxyAvailable = false;
    public static boolean proxyCheckAllowed = false;
    public static int proxyConnectTimeout = 5000;
    public static int proxyReadTimeout = 5000;
    /**
     * The retry time-outs are twice the first try's: 10000 against 5000.
     */
    public static int proxyRetryConnectTimeout = 10000;
    public static int proxyRetryReadTimeout = 10000;
    public static String proxyTestUrl = "";

    public static maa_status httpsMode = maa_status.CLOSE;
    public static List<String> httpsUrlList = new ArrayList<String>();
    public static boolean httpsHostFilter = true;
    public static int httpsSamplePercent = 0;
    public static boolean httpsAvailable = false;
    public static boolean httpsCheckEnabled = false;
    public static String httpsCheckUrl = "";
    public static int httpsConnectTimeout = 5000;
    public static int httpsReadTimeout = 5000;

    public static boolean nativeLoaded = false;

    private static String proxyParameter = "";
    /**
     * Joined after the '|' in getSnpxParam.
     */
    private static int encrypt = 0;

    public static String getProxyHost() {
        return proxyHost;
    }

    public static String getProxyTestUrl() {
        return proxyTestUrl;
    }

    public static void setProxyParameter(String parameter) {
        proxyParameter = parameter;
    }

    public static void setEncrypt(int value) {
        encrypt = value;
    }

    /** The start parameters of the native proxy: "<proxy or encrypt parameter>|<encrypt>". */
    public static String getSnpxParam() {
        return proxyParameter + "|" + encrypt;
    }
}
