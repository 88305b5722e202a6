/*
 * Receives vivo push callbacks. A notification click is turned into a YxMessage with
 * YxMessageUtils.initYxMessageFromVivo and then handed to the receiver the application stored in
 * GalveDorManager.mVivoPushMessageReceiver. Click handling is the only callback here that does any
 * work.
 */
package com.galvedor.lib.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.utils.YxLogUtils;
import com.galvedor.lib.utils.YxMessageUtils;

/**
 * 自定义 vivo 消息接收器（用于接收消息）
 */

public class GalveDorVivoReceiver extends OpenClientPushMessageReceiver {

    /**
     * 通知栏消息被点击时回调，转交给应用注册的 vivo 消息接收器处理
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        // Both null checks log a warning and return before conversion, so the app's receiver is
        // never given a null context or message.
        if (context == null) {
            YxLogUtils.w("PushMessageReceiver", "[onNotificationMessageClicked] 传入 Context 为空");
            return;
        }
        if (message == null) {
            YxLogUtils.w("PushMessageReceiver", "[onNotificationMessageClicked] 传入 UPSNotificationMessage 为空");
            return;
        }
        YxLogUtils.d("PushMessageReceiver", "[onNotificationMessageClicked] 通知栏消息点击事件处理");
        // 初始化 YxMessage
        YxMessage yxMessage = YxMessageUtils.initYxMessageFromVivo(message);
        // 处理通知栏消息的点击事件（注意：在 application 中注册处理）
        if (GalveDorManager.mVivoPushMessageReceiver != null) {
            // With no receiver registered in GalveDorManager, the click is only logged and then
            // dropped.
            GalveDorManager.mVivoPushMessageReceiver.onNotificationClicked(context, yxMessage);
        }
    }

    /**
     * Registration ids delivered here are ignored and nothing is passed on to GalveDorManager.
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {

    }
}
