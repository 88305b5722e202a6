package com.galvedor.lib.inter;

import android.app.Notification;
import android.content.Context;

import com.galvedor.lib.bean.YxMessage;

/**
 * 推送消息接收接口
 */

public interface GalveDorReceiver {

    /**
     * 方法名称: onNotification <br>
     * 功能概述: 通知栏消息到达回调方法 <br>
     * 输入参数: context:上下文
     * yxMessage：云信push消息
     */
    Notification onNotification(Context context, YxMessage yxMessage);

    /**
     * 方法名称: onNotificationClicked <br>
     * 功能概述: 点击通知栏消息后回调方法 <br>
     * 输入参数: context:上下文
     * yxMessage：云信push消息
     */
    void onNotificationClicked(Context context, YxMessage yxMessage);

    /**
     * 方法名称: onMessageReceive <br>
     * 功能概述: 消息到达回调方法 <br>
     * 输入参数: context:上下文
     * yxMessage：云信push消息
     */
    void onMessageReceive(Context context, YxMessage yxMessage);

}
