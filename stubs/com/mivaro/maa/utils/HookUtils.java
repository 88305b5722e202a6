package com.mivaro.maa.utils;

/**
 * Stand-in for the accelerator's native hook/proxy library (libnghttp2maa, libTKHooklib,
 * libonehook), which is not here. It keeps what it is given; with no native proxy running,
 * initSnpx answers 0 (no local port), so the configured proxy port stays in force.
 */
public class HookUtils {

    private static String snpxConfig;
    private static int dnsTaskCheck;
    private static String networkInfo;
    private static boolean hookLoaded;
    private static boolean active;

    public static void SetSnpxConfig(String config) {
        snpxConfig = config;
    }

    public static void setDnsTaskCheck(int check) {
        dnsTaskCheck = check;
    }

    public static int initSnpx(String param) {
        return 0;
    }

    public static void snpxActive() {
        active = true;
    }

    public static void setNetworkInfo(String info) {
        networkInfo = info;
    }

    public static void setHookLoaded(boolean loaded) {
        hookLoaded = loaded;
    }
}
