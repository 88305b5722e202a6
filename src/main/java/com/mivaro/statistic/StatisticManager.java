package com.mivaro.statistic;

import android.content.Context;

/**
 * 带页面的埋点：点击来自哪个页面、语音助手的交互结果、播放时长；
 * 经 {@link StatisticsUtils} 上报，不带页面的点击交给 {@link StatisticManager2}
 */
public class StatisticManager {

    private static class InstanceHolder {
        private static final StatisticManager INSTANCE = new StatisticManager();
    }

    public static StatisticManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StatisticManager() {
    }

    private Context context;

    /**
     * 由语音服务启动时调用；统计 SDK 本身由 Application 的 StatisticsUtils.init 启动
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void recordClick(Page.ClickInfo clickInfo, Page clickFrom) {
        StatisticsUtils.getInstance().sendClickLog(clickInfo, clickFrom);
    }

    public void trackPageClick(Page.ClickInfo clickInfo, Page clickFrom) {
        StatisticsUtils.getInstance().sendClickLog(clickInfo, clickFrom);
    }

    public void trackClick(Page.ClickInfo clickInfo, String value) {
        StatisticManager2.getInstance().trackClick(clickInfo, value);
    }

    public void sendClickInfo(Page.ClickInfo clickInfo) {
        StatisticManager2.getInstance().trackClick(clickInfo);
    }

    /**
     * 语音助手一次交互结束
     *
     * @param page             所在页面
     * @param awakeType        唤醒方式
     * @param interactiveTopic 交互内容，无结果时为空
     */
    public void recordPageEvent(Page page, Page.AwakeType awakeType, String interactiveTopic) {
        StatisticsUtils.getInstance().sendCustomLog(page, awakeType, interactiveTopic);
    }

    public void recordPlayDuration(String duration) {
        StatisticsUtils.getInstance().sendPlayDurationLog(duration);
    }
}
