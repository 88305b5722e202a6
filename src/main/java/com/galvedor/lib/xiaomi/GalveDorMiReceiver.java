/*
 * Adapts Xiaomi push callbacks to the library's own interfaces. Pass-through messages and
 * notification clicks are converted with YxMessageUtils.initYxMessageFromMi and delivered to
 * GalveDorManager.mMiPushMessageReceiver. Registration results go to
 * GalveDorManager.mMiPushRegisterResultReceiver, either as a success with the regId or as a
 * failure with a code and message. Each callback that does work first drops calls with a null
 * context or payload and logs a warning. Both receivers are static fields read when the callback
 * runs, so the application must set them before events arrive, or the events are only logged.
 */
package com.galvedor.lib.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.utils.YxLogUtils;
import com.galvedor.lib.utils.YxMessageUtils;

import java.util.List;

/**
 * @Desctiprion: 自定义小米消息接收器（用于接收消息）
 */

public class GalveDorMiReceiver extends PushMessageReceiver {

    public static final String TAG = "GalveDorMiReceiver";

    /**
     * 接收服务器推送的透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onReceivePassThroughMessage] 传入 Context 为空");
            return;
        }
        if (miPushMessage == null) {
            YxLogUtils.w(TAG, "[onReceivePassThroughMessage] 传入 MiPushMessage 为空");
            return;
        }
        YxLogUtils.d(TAG, "[onReceivePassThroughMessage] 服务端透传消息到达处理");
        // 初始化 YxMessage
        YxMessage yxMessage = YxMessageUtils.initYxMessageFromMi(miPushMessage);
        // 处理服务器通道收到的透传消息（注意：在 application 中注册处理）
        if (GalveDorManager.mMiPushMessageReceiver != null) {
            // Pass-through messages and clicks share the same conversion and differ only in which
            // interface method receives them.
            GalveDorManager.mMiPushMessageReceiver.onMessageReceive(context, yxMessage);
        }
    }

    /**
     * 服务端推送的通知消息，用户点击后触发
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onNotificationMessageClicked] 传入 Context 为空");
            return;
        }
        if (miPushMessage == null) {
            YxLogUtils.w(TAG, "[onNotificationMessageClicked] 传入 MiPushMessage 为空");
            return;
        }
        YxLogUtils.d(TAG, "[onNotificationMessageClicked] 通知栏消息点击事件处理");
        // 初始化 YxMessage
        YxMessage yxMessage = YxMessageUtils.initYxMessageFromMi(miPushMessage);
        // 处理通知栏消息的点击事件（注意：在 application 中注册处理）
        if (GalveDorManager.mMiPushMessageReceiver != null) {
            GalveDorManager.mMiPushMessageReceiver.onNotificationClicked(context, yxMessage);
        }
    }

    /**
     * 用于接收服务器向客户端发送通知消息的事件
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onNotificationMessageArrived] 传入 Context 为空");
            return;
        }
        if (miPushMessage == null) {
            YxLogUtils.w(TAG, "[onNotificationMessageArrived] 传入 MiPushMessage 为空");
            return;
        }
        // A notification's arrival is only logged, and no app receiver is called for it.
        YxLogUtils.d(TAG, "[onNotificationMessageArrived] 通知栏消息 = " + miPushMessage.toString());

    }

    /**
     * 注册结果回调
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onReceiveRegisterResult] 传入 Context 为空");
            return;
        }
        if (commandMessage == null) {
            YxLogUtils.w(TAG, "[onReceiveRegisterResult] 传入 MiPushMessage 为空");
            return;
        }
        // Success requires both the "register" command and result code 0. Anything else goes to
        // the failure report at the bottom, carrying the SDK's own code and reason.
        if ("register".equals(commandMessage.getCommand()) && commandMessage.getResultCode() == 0) { // 注册成功
            String mRegId = null;
            List<String> arguments = commandMessage.getCommandArguments();
            // The regId is the first command argument. A null or empty list leaves it null, which
            // the check below treats as a failure.
            if (arguments != null && arguments.size() > 0) {
                mRegId = arguments.get(0);
            }
            // The return after the success callback stops the failure report below from also
            // firing.
            if (!TextUtils.isEmpty(mRegId)) { // regId 不为空
                YxLogUtils.d(TAG, "[onReceiveRegisterResult] 小米 RegId = " + mRegId);
                // 注册成功
                if (GalveDorManager.mMiPushRegisterResultReceiver != null) {
                    // 进行注册结果回调
                    GalveDorManager.mMiPushRegisterResultReceiver.onPushRegisterSuccess(mRegId);
                }
                return;
            }
            // A successful register reply with no usable regId is reported as a failure with code
            // "-1".
            String errorCode = String.valueOf(-1);
            String errorMessage = "小米 RegId 为空";
            // 注册失败
            if (GalveDorManager.mMiPushRegisterResultReceiver != null) {
                // 进行注册结果回调
                GalveDorManager.mMiPushRegisterResultReceiver.onPushRegisterFailure(errorCode, errorMessage);
            }
            return;
        }
        // 注册失败
        String errorCode = String.valueOf(commandMessage.getResultCode());
        String errorMessage = commandMessage.getReason();
        if (GalveDorManager.mMiPushRegisterResultReceiver != null) {
            // 进行注册结果回调
            GalveDorManager.mMiPushRegisterResultReceiver.onPushRegisterFailure(errorCode, errorMessage);
        }
    }


    /**
     * Command results are ignored here, and registration outcomes are handled only in
     * onReceiveRegisterResult.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }

}
