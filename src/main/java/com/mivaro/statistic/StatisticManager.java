package com.mivaro.statistic;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.newstatistics.tools.StatisticConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 带页面的埋点：点击来自哪个页面、语音助手一次交互的结果、播放时长；
 * 数据格式与 {@link StatisticsUtils} 的 sendClickLog、sendCustomLog、sendPlayDurationLog 相同，
 * 经 {@link StatisticManager2} 发出
 */
public class StatisticManager {

    /**
     * Holder idiom: the instance is created on the first getInstance, made thread-safe by class
     * loading.
     */
    private static class InstanceHolder {
        private static final StatisticManager INSTANCE = new StatisticManager();
    }

    public static StatisticManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StatisticManager() {
    }

    /**
     * 用于判断屏幕状态；由语音服务启动时设置
     */
    private Context context;

    /**
     * Only the application context is kept, so a service or Activity passed in is not retained.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Same as trackPageClick: a click with its source page and no extra values.
     */
    public void recordClick(Page.ClickInfo clickInfo, Page clickFrom) {
        StatisticManager2.getInstance().send(clickFrom, clickInfo);
    }

    public void trackPageClick(Page.ClickInfo clickInfo, Page clickFrom) {
        StatisticManager2.getInstance().send(clickFrom, clickInfo);
    }

    /**
     * No source page is sent. The value goes out as click_parameter.
     */
    public void trackClick(Page.ClickInfo clickInfo, String value) {
        StatisticManager2.getInstance().send(null, clickInfo, value);
    }

    public void sendClickInfo(Page.ClickInfo clickInfo) {
        StatisticManager2.getInstance().send(null, clickInfo);
    }

    /**
     * 语音助手一次交互结束：上报唤醒方式、屏幕状态和交互内容
     *
     * @param page             所在页面
     * @param awakeType        唤醒方式
     * @param interactiveTopic 交互内容，无结果时为空
     */
    public void recordPageEvent(Page page, Page.AwakeType awakeType, String interactiveTopic) {
        // Before init the context is null, so the screen counts as off.
        PowerManager powerManager = context == null ? null
                : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as a screen that is off.
        boolean isInteractive = powerManager != null && powerManager.isInteractive();

        Map<String, String> customParms = new HashMap<>();
        customParms.put("awake_type", awakeType.getType());
        customParms.put("screen_status", isInteractive ? "亮屏" : "熄屏");
        // A null topic is stored as a null value, and Gson leaves null map entries out by default.
        customParms.put("interactive_topic", interactiveTopic);
        // The result is "1" only for a non-empty topic. Null and "" both give "0".
        customParms.put("contact_result", TextUtils.isEmpty(interactiveTopic) ? "0" : "1");

        Map<String, String> params = new HashMap<>();
        params.put("eid", "click_voice_assistant");
        params.put("evi", new Gson().toJson(customParms));
        // page and awakeType must not be null. curl uses pageName, the same as clicks do.
        params.put("curl", page.getPageName());
        StatisticManager2.getInstance().sendEvent(StatisticConstant.DataType.CUSTOMEEVENT, params);
    }

    /**
     * 播放时长
     *
     * @param duration 播放类型与时长，由播放器的广播带来
     */
    public void recordPlayDuration(String duration) {
        Map<String, String> params = new HashMap<>();
        params.put("pt", duration);
        StatisticManager2.getInstance().sendEvent(StatisticConstant.DataType.PLAY, params);
    }
}
