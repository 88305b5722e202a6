package com.mivaro.sastatistics.tools;

/** Points the statistics config's host settings at a local server ("127.0.0.1:port/"). */
public final class TestHosts {
    private TestHosts() {
    }

    public static void pointAt(StatisticsManager manager, String host) {
        StatisticsConfig config = manager.dataManager;
        config.sitHost = host;
        config.xgpreHost = host;
        config.preHost = host;
        config.prodHost = host;
    }
}
