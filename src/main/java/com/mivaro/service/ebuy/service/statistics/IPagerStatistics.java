package com.mivaro.service.ebuy.service.statistics;

/**
 * A page (activity or fragment) whose resume and pause are reported to the statistics trackers.
 */
public interface IPagerStatistics {

    void pagerStatisticsOnResume();

    void pagerStatisticsOnPause();

    /**
     * The data the trackers report for this page.
     */
    StatisticsData getPageStatisticsData();

    boolean isPagerStatisticsEnable();
}
