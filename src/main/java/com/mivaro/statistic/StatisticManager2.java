package com.mivaro.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.newstatistics.StatisticsTools;
import com.mivaro.newstatistics.tools.StatisticConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击埋点：各界面以不同的方法名上报点击，全部交给 {@link #send} 发出；
 * 另记录语音助手的唤醒方式、使用方式与系统运行状态
 */
public class StatisticManager2 {

    private static class InstanceHolder {
        private static final StatisticManager2 INSTANCE = new StatisticManager2();
    }

    public static StatisticManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private StatisticManager2() {
    }

    /**
     * 最近一次唤醒语音助手的方式
     */
    private Page.AwakeType awakeType = Page.AwakeType.VOICE;

    /**
     * 最近一次使用语音助手的方式
     */
    private Page.UseType useType;

    /**
     * 语音助手是否由耳机唤醒（系统运行中）
     */
    private boolean systemRunningType;

    public void recordClick(Page.ClickInfo clickInfo, String... values) {
        send(clickInfo, values);
    }

    public void onClickEvent(Page.ClickInfo clickInfo, String... values) {
        send(clickInfo, values);
    }

    public void trackEvent(Page.ClickInfo clickInfo, String... values) {
        send(clickInfo, values);
    }

    public void trackClick(Page.ClickInfo clickInfo, String... values) {
        send(clickInfo, values);
    }

    public void reportClick(Page.ClickInfo clickInfo, String... values) {
        send(clickInfo, values);
    }

    public void sendClickEvent(Page.ClickInfo clickInfo, String... values) {
        send(clickInfo, values);
    }

    public void record(Page.ClickInfo clickInfo, String... values) {
        send(clickInfo, values);
    }

    public void onClick(Page.ClickInfo clickInfo, String... values) {
        send(clickInfo, values);
    }

    public void trackClickWithValue(Page.ClickInfo clickInfo, String... values) {
        send(clickInfo, values);
    }

    public void logClick(Page.ClickInfo clickInfo, String... values) {
        send(clickInfo, values);
    }

    public void recordEvent(Page.ClickInfo clickInfo, String... values) {
        send(clickInfo, values);
    }

    public void onEventWithLabel(Page.ClickInfo clickInfo, String... values) {
        send(clickInfo, values);
    }

    public void onEvent(Page.ClickInfo clickInfo, String... values) {
        send(clickInfo, values);
    }

    public void recordUseType(Page.UseType useType) {
        setUseType(useType);
    }

    public void recordUse(Page.UseType useType) {
        setUseType(useType);
    }

    /**
     * 记录并上报语音助手的使用方式
     */
    public void setUseType(Page.UseType useType) {
        this.useType = useType;
        send(useType.getClickInfo());
    }

    public Page.UseType getUseType() {
        return useType;
    }

    public void setAwakeType(Page.AwakeType awakeType) {
        this.awakeType = awakeType;
    }

    public Page.AwakeType getAwakeType() {
        return awakeType;
    }

    public void setSystemRunningType(boolean systemRunningType) {
        this.systemRunningType = systemRunningType;
    }

    public boolean getSystemRunningType() {
        return systemRunningType;
    }

    /**
     * 自定义事件
     *
     * @param service   事件编码
     * @param operation 事件值
     */
    public void onEvent(String service, String operation) {
        Map<String, String> params = new HashMap<>();
        params.put("eid", service);
        params.put("evi", operation);
        sendEvent(StatisticConstant.DataType.CUSTOMEEVENT, params);
    }

    /**
     * 上报一条数据；统计 SDK 未启动时 StatisticsTools 只记日志，不上报
     */
    void sendEvent(StatisticConstant.DataType dataType, Map<String, String> params) {
        try {
            LogUtils.debug("sendEvent == " + dataType + " " + params.toString());
            StatisticsTools.setTypeParams((Context) null, dataType, params);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }

    private void send(Page.ClickInfo clickInfo, String... values) {
        send(null, clickInfo, values);
    }

    /**
     * 上报点击：点击目标为 clickWhat，来源页面为 clickFrom 的名称（无则为空），
     * 附带的值以 click_parameter 放入扩展字段
     */
    void send(Page clickFrom, Page.ClickInfo clickInfo, String... values) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("vdid", "");
            params.put("upi", "");
            params.put("pageid", "");
            params.put("mdl", clickInfo.getClickWhat());
            params.put("curl", clickFrom == null ? "" : clickFrom.getPageName());

            Map<String, String> ext = null;
            if (values != null && values.length > 0) {
                Map<String, String> map = new HashMap<>();
                map.put("click_parameter", TextUtils.join(",", values));
                Map<String, String> cmsi = new HashMap<>();
                cmsi.put("cmsitext", new Gson().toJson(map));
                ext = new HashMap<>();
                ext.put("ext", new Gson().toJson(cmsi));
            }

            LogUtils.debug("sendClick == " + params.toString() + " || ext == " + ext);
            StatisticsTools.setTypeParams((Context) null, StatisticConstant.DataType.CLICK, params, ext);
        } catch (NullPointerException e) {
            LogUtils.error("mBuild为null");
        }
    }
}
