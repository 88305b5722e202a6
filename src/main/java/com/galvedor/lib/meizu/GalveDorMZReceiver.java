/*
 * Receives Meizu push SDK callbacks and hands their results to listeners held in static fields of
 * GalveDorManager. Pass-through and click payloads are turned into a YxMessage by YxMessageUtils
 * and forwarded to mMZPushMessageReceiver. Registration results go to
 * mMZPushRegisterResultReceiver as a success with the push id or as a failure with a code and
 * message. When either listener field is null, the event is only logged or dropped. Unregister,
 * tag and alias callbacks are left empty.
 */
package com.galvedor.lib.meizu;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.utils.YxLogUtils;
import com.galvedor.lib.utils.YxMessageUtils;

/**
 * GalveDor Push 魅族推送消息接收器
 */
public class GalveDorMZReceiver extends MzPushMessageReceiver {

    /**
     * Log tag used as the first argument of every YxLogUtils call in this receiver.
     */
    public static final String TAG = "GalveDorMZReceiver";

    /**
     * MzPushMessageReceiver 继承 BroadcastReceiver 的 onReceiver 回调该方法 Push
     * 消息
     *
     * @param context 应用上下文 {@link Context}
     * @param message json 字符串
     */
    @Override
    public void onMessage(final Context context, final String message) {
        // Each callback checks its arguments for null first and returns after a warning, so no
        // conversion or listener call happens on null input.
        if (context == null) {
            YxLogUtils.w(TAG, "[onMessage] 传入 Context 为空");
            return;
        }
        if (message == null) {
            YxLogUtils.w(TAG, "[onMessage] 传入 message 为空");
            return;
        }
        YxLogUtils.i(TAG, "[onMessage] 服务端透传消息到达处理");
        // The raw message string is converted as a whole; the listener receives the YxMessage, not
        // the original string.
        YxMessage yxMessage = YxMessageUtils.initYxMessageFromMeiZu(message);

        // 回调透传消息
        if (GalveDorManager.mMZPushMessageReceiver != null) {
            // The listener is read from a shared static field, so whatever was assigned last
            // receives the message.
            GalveDorManager.mMZPushMessageReceiver.onMessageReceive(context, yxMessage);
        }
    }

    /**
     * 通知栏消息点击回调
     *
     * @param context 应用上下文 {@link Context}
     * @param message 推送消息 {@link MzPushMessage}
     */
    @Override
    public void onNotificationClicked(final Context context, final MzPushMessage message) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onNotificationClicked] 传入 Context 为空");
            return;
        }
        if (message == null) {
            YxLogUtils.w(TAG, "[onNotificationClicked] 传入 MzPushMessage 为空");
            return;
        }
        YxLogUtils.i(TAG, "[onNotificationClicked] 通知栏消息点击事件处理");
        // Only the self-defined content string of the clicked notification is converted, so other
        // fields of MzPushMessage do not reach the listener.
        YxMessage yxMessage = YxMessageUtils.initYxMessageFromMeiZu(message.getSelfDefineContentString());

        // 发送通知点击信息
        if (GalveDorManager.mMZPushMessageReceiver != null) {
            // The listener is notified with the original Context, so it can act on the click, for
            // example by opening a screen.
            GalveDorManager.mMZPushMessageReceiver.onNotificationClicked(context, yxMessage);
        }
    }

    /**
     * Push开启或者关闭的状态返回
     *
     * @param context application context
     * @param status  {@link PushSwitchStatus}
     */
    @Override
    public void onPushStatus(final Context context, final PushSwitchStatus status) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onPushStatus] 传入 Context 为空");
            return;
        }
        if (status == null) {
            YxLogUtils.w(TAG, "[onPushStatus] 传入 PushSwitchStatus 为空");
            return;
        }
        // The status code is compared as a string, so "200" counts as success and any other code,
        // including null, is logged as a failure. Both switch flags are only logged and nothing is
        // forwarded.
        if ("200".equals(status.getCode())) {
            // 返回 200代表设置成功
            YxLogUtils.i(TAG, "[onPushStatus] 设置魅族推送成功：通知开关-" + status.isSwitchNotificationMessage()
                    + " 透传开关-" + status.isSwitchThroughMessage());
        } else {
            // 返回 其他代表失败
            YxLogUtils.w(TAG, "[onPushStatus] 设置魅族推送失败："
                    + status.getCode() + "错误信息：" + status.getMessage());
        }

    }

    /**
     * 状态回调注册结果返回 推送id
     *
     * @param context application context
     * @param status  注册状态：成功或者失败 {@link RegisterStatus}
     */
    @Override
    public void onRegisterStatus(final Context context, final RegisterStatus status) {
        if (context == null) {
            YxLogUtils.w(TAG, "[onRegisterStatus] 传入 Context 为空");
            return;
        }
        if (status == null) {
            YxLogUtils.w(TAG, "[onRegisterStatus] 传入 RegisterStatus 为空");
            return;
        }
        // Success requires code "200"; a null code is treated as a failure and passed on unchanged
        // to onPushRegisterFailure.
        if ("200".equals(status.getCode())) {
            // 返回 code 为 200 代表注册成功
            if (TextUtils.isEmpty(status.getPushId())) {
                // A "200" code with an empty or null push id is still a failure, reported with
                // code "-1".
                YxLogUtils.w(TAG, "[onRegisterStatus] 魅族 Token 为空");
                if (GalveDorManager.mMZPushRegisterResultReceiver != null) {
                    GalveDorManager.mMZPushRegisterResultReceiver.onPushRegisterFailure(String.valueOf(-1), "魅族 Token 为空");
                }
            } else {
                // Both the switch sync and the success callback sit inside this null check, so
                // without a registered listener neither runs.
                if (GalveDorManager.mMZPushRegisterResultReceiver != null) {
                    String token = status.getPushId();

                    // 判断推送配置开关是否开启，开启则发起开关设置
                    if (GalveDorManager.syncMeizuSwitch()) {
                        // The switch sync runs before the success callback, so it is started
                        // before the listener learns the token.
                        GalveDorManager.syncMzPushSwitch(context);
                    }

                    // 执行注册回调
                    GalveDorManager.mMZPushRegisterResultReceiver.onPushRegisterSuccess(token);
                }
            }
        } else {
            // 返回 其他情况 代表失败
            YxLogUtils.w(TAG, "[onRegisterStatus] 注册魅族推送失败，错误码："
                    + status.getCode() + "错误信息：" + status.getMessage());

            // Failure is forwarded with the SDK's own code and message, which may be null.
            if (GalveDorManager.mMZPushRegisterResultReceiver != null) {
                GalveDorManager.mMZPushRegisterResultReceiver
                        .onPushRegisterFailure(status.getCode(), status.getMessage());
            }
        }
    }

    /**
     * 反注册状态回调返回
     *
     * @param context application context
     * @param status  {@link UnRegisterStatus}
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {

    }

    /**
     * 标签状态返回
     *
     * @param context     application context
     * @param subTagsStatus {@link SubTagsStatus}
     */
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    /**
     * 别名状态返回
     *
     * @param context      application context
     * @param subAliasStatus {@link SubAliasStatus}
     */
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    /**
     * 反注册回调，不做处理
     *
     * @param context application context
     * @param success 是否成功
     */
    @Override
    public void onUnRegister(Context context, boolean success) {

    }

    /**
     * 注册回调，不做处理
     *
     * @param context application context
     */
    @Override
    public void onRegister(Context context, String pushId) {

    }
}
