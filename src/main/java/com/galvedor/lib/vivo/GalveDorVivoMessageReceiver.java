package com.galvedor.lib.vivo;

import android.content.Context;

import com.galvedor.lib.bean.YxMessage;

/**
 * @Desctiprion: VIVO 推送自定义的消息接收器接口（用于处理点击事件）
 * <p>
 * 通知栏的自定义操作，亦可以在应用层统一处理
 */

public interface GalveDorVivoMessageReceiver {

    /**
     * 通知栏消息被点击时回调该方法
     */
    void onNotificationClicked(Context context, YxMessage message);

}
