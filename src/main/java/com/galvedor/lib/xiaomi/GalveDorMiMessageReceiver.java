package com.galvedor.lib.xiaomi;

import android.content.Context;

import com.galvedor.lib.bean.YxMessage;

/**
 * @Desctiprion: 小米推送自定义的消息接收器接口（用于处理点击事件）
 * <p>
 * 通知栏的自定义操作，亦可以在应用层统一处理
 */

public interface GalveDorMiMessageReceiver {

    /**
     * 通知栏消息被点击时回调该方法
     */
    void onNotificationClicked(Context context, YxMessage message);

    /**
     * 服务端向用户设备发送透传消息时，云侧 SDK 接收到消息后，透传消息不会自动弹出，
     * 因此 云侧 SDK 会调用此接口，由应用端进行进入应用后自行处理。
     */
    void onMessageReceive(Context context, YxMessage message);
}
