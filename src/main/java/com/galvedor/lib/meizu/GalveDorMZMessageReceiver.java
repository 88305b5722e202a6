package com.galvedor.lib.meizu;

import android.content.Context;

import com.galvedor.lib.bean.YxMessage;

/**
 * GalveDor Push 魅族消息接收接口
 */
public interface GalveDorMZMessageReceiver {

    /**
     * 通知栏消息点击结果回调接口
     *
     * @param context generically used to hold global information about an
     *                application environment
     * @param message possible data received from push
     */
    void onNotificationClicked(Context context, YxMessage message);

    /**
     * 自定义消息结果回调接口
     *
     * @param context         generically used to hold global information about an
     *                        application environment
     * @param message possible data received from push
     */
    void onMessageReceive(Context context, YxMessage message);
}
