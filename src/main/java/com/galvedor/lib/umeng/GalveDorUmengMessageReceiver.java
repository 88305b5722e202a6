package com.galvedor.lib.umeng;

import android.app.Notification;
import android.content.Context;

import com.galvedor.lib.bean.YxMessage;

/**
 * GalveDor Umeng推送消息接收接口
 */
public interface GalveDorUmengMessageReceiver {

    /**
     * 自定义消息结果回调接口 普通消息透传消息
     *
     * @param context     generically used to hold global information about an
     *                    application environment
     * @param yxMessage possible data received from push
     */
    void onMessageReceive(Context context, YxMessage yxMessage);

    /**
     * 自定义消息结果回调接口 通知栏消息
     *
     * @param context     generically used to hold global information about an
     *                    application environment
     * @param yxMessage possible data received from push
     */
    Notification onNotification(Context context, YxMessage yxMessage);

    /**
     * 自定义消息结果回调接口 通知栏消息点击、通知栏消息删除消息
     *
     * @param context     generically used to hold global information about an
     *                    application environment
     * @param yxMessage possible data received from push
     */
    void onActionReceive(Context context, YxMessage yxMessage);
}
