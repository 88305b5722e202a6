/*
 * Feature flags the chat module queries, mostly as static getters that ignore their Context and
 * return fixed values. Only two flags change at runtime: notify-when-message and accurate push.
 * For these, instance setters reached through getInstance write static fields that the static
 * getters read, and both start as false.
 */
package com.mivaro.mobile.yunxin.depend.impl;

import android.content.Context;

public class YunXinSwitch {

    /**
     * Created at class load, so getInstance hands back this object; it exists only to reach the
     * two instance setters.
     */
    private static YunXinSwitch instance = new YunXinSwitch();

    private YunXinSwitch() {

    }

    public synchronized static YunXinSwitch getInstance() {
        if (instance == null) {
            instance = new YunXinSwitch();
        }
        return instance;
    }

    /**
     * 是否切换到苏宁云服务
     */
    public static boolean isSNYG() {
        return false;
    }


    /**
     * 是否需要校验云信昵称
     */
    public static boolean getConfigNeedCheckYXNickSwitch(Context pContext) {
        return false;
    }

    /**
     * 是否需要关联云信账号
     */
    public static boolean getConfigNeedYXAssociate(Context pContext) {
        return true;
    }

    /**
     * 取消排队开关
     */
    public static boolean getConfigCancelQueueSwitch(Context pContext) {
        return true;
    }

    /**
     * 通知栏铃声
     */
    public static boolean getConfigNotifyRingSwitch(Context pContext) {
        return true;
    }

    /**
     * 通知栏震动
     */
    public static boolean getConfigNotifyVibrateSwitch(Context pContext) {
        return true;
    }

    /**
     * Static, so a write through any instance is seen by every caller of
     * getConfigNotifyWhenMessageSwitch.
     */
    private static boolean mIsNotifyWhenMessageSwitch = false;

    public void setmIsNotifyWhenMessageSwitch(boolean pIsOpen) {
        mIsNotifyWhenMessageSwitch = pIsOpen;
    }

    /**
     * 收到消息时是否通知
     */
    public static boolean getConfigNotifyWhenMessageSwitch(Context pContext) {
        // Returns the last value passed to setmIsNotifyWhenMessageSwitch, or false if it was never
        // called.
        return mIsNotifyWhenMessageSwitch;
    }

    /**
     * Shared static state, like the notify flag, written only by setmIsConfigAccuratePush.
     */
    private static boolean mIsConfigAccuratePush = false;

    public void setmIsConfigAccuratePush(boolean pIsOpen) {
        mIsConfigAccuratePush = pIsOpen;
    }

    /**
     * 精确消息推送
     */
    public static boolean getConfigAccuratePush(Context pContext) {
        // False until setmIsConfigAccuratePush(true) is called; the context is not read.
        return mIsConfigAccuratePush;
    }

    /**
     * 机器人开关
     */
    public static boolean getConfigRobotSwitch(Context pContext) {
        return false;
    }

    public static boolean getEnterShopSwitch(Context pContext) {
        return false;
    }


    /**
     * Fixed true, like getConfigNeedNewRobotSwitch, while getConfigRobotSwitch stays false.
     */
    public static boolean getConfigNeedNewRobotSwitchClosed(Context pContext) {
        return true;
    }

    /**
     * The two O2O template getters differ: this Context overload returns false, and the
     * no-argument one below returns true, so the answer depends on which one a caller uses.
     */
    public static boolean getConfigNeedO2OTemplateSwitch(Context pContext) {
        return false;
    }

    public static boolean getConfigNeedO2OTempleteSwitch() {
        return true;
    }

    /**
     * 是否使用新版机器人
     */
    public static boolean getConfigNeedNewRobotSwitch(Context pContext) {
        return true;
    }

    /**
     * 是否支持动态表情
     */
    public static boolean getConfigSupportDynamicExpressionSwitch(Context pContext) {
        return true;
    }

    /**
     * 是否采集云信错误
     */
    public static boolean getConfigCollectYunXinErrorSwitch(Context pContext) {
        return true;
    }


    /**
     * 是否支持视频、语音
     */
    public static boolean getConfigVideoVoiceSwitch(Context pContext) {
        return true;
    }

    /**
     * WebView开关
     */
    public static boolean getWebViewSwitch(Context pContext) {
        return true;
    }

    /**
     * 降级策略，收不到长连接消息时降级短连接请求
     */
    public static boolean getConfigNeedSocketDowngradeSwitch(Context pContext) {
        // Fixed false, so the short-connection fallback is never switched on from here.
        return false;
    }

    /**
     * 消息已读开关
     */
    public static boolean getConfigNeedMsgHasReadSwitch(Context pContext) {
        return true;
    }

    /**
     * 是否需要 测试打印登录session信息
     */
    public static boolean getConfigNeedSessionId(Context pContext) {
        return false;
    }

    /**
     * 是否需要 跳转到订单列表
     */
    public static boolean getConfigNeedShowOrderList(Context pContext) {
        return true;
    }

    /**
     * 是否需要 客服路由
     */
    public static boolean getConfigNeedRouteOrder(Context pContext) {
        return true;
    }

    /**
     * 是否需要 商品跳转
     */
    public static boolean getConfigNeedProductUrl(Context pContext) {
        return true;
    }

    /**
     * 是否需要 商品评分星级
     */
    public static boolean getConfigNeedProductRatingBar(Context pContext) {
        return true;
    }

    /**
     * 是否使用新版上传
     */
    public static boolean getConfigNeedUseNewUploader(Context pContext) {
        return true;
    }

    /**
     * 是否需要动画
     */
    public static boolean getConfigNeedActivityAnim(Context pContext) {
        return true;
    }

    /**
     * 是否需要语音转文本
     */
    public static boolean getConfigNeedUseRecognizeVoice(Context pContext) {
        return false;
    }

    /**
     * 是否显示新的频道页
     */
    public static boolean getConfigNeedShowNewChannelFragment(Context pContext) {
        return true;
    }

    /**
     * 是否需要新的采集方法
     */
    public static boolean getConfigNeedNewCollect(Context pContext) {
        return true;
    }

    /**
     * 订单选择开关
     */
    public static boolean getConfigOrderSelectSwitch(Context pContext) {
        return false;
    }

    /**
     * 是否需要展现阴影容器
     */
    public static boolean getConfigProductShadowSwitch(Context pContext) {
        return false;
    }

    /**
     * 是否显示未读消息数
     */
    public static boolean getConfigNeedShowUnRead(Context context) {
        return true;
    }

    /**
     * 订阅开关
     */
    public static boolean getConfigSubscriptionSwitch(Context context) {
        return false;
    }

    /**
     * 是否需要显示弹出小窗
     */
    public static boolean getConfigNeedShowPopMsgSwitch(Context context) {
        return true;
    }
    /**
     * oppo推送服务
     */
    public static boolean getConfigNeedOppoPushSwitch(Context context) {
        // Fixed false whatever device or context is passed.
        return false;
    }

    /**
     * 是否需要收取和查询未读消息起效
     */
    public static boolean getConfigNeedIsOpenMsgHasRead(Context context){
        return true;
    }

    public static boolean getConfigNeedConnectPort(Context context) {
        return true;
    }

     /**
     * 是否需要嵌入 云信富文本样式
     */
    public static boolean getConfigNeedYXRichText(Context context) {
         // Fixed true, like most of the display flags in this class; changing a value here changes
         // it for every caller, since no other source is consulted.
         return true;
    }


}
