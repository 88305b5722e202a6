/*
 * Stand-in for the Meizu push SDK (not served here): the app's receiver of the vendor push
 * service. A "com.meizu.flyme.push.intent.MESSAGE" broadcast carries the message text under
 * "message" (with "clicked" true for a notification click); a REGISTER.FEEDBACK broadcast carries
 * "code", "message" and "pushId".
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * onReceive passes on only the message and register-feedback broadcasts. The other callbacks are
 * never called by this stub, whereas the Meizu SDK also delivers those results.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            String text = intent.getStringExtra("message");
            if (intent.getBooleanExtra("clicked", false)) {
                MzPushMessage message = new MzPushMessage();
                message.setSelfDefineContentString(text);
                onNotificationClicked(context, message);
            } else {
                onMessage(context, text);
            }
        } else if (ACTION_REGISTER_FEEDBACK.equals(intent.getAction())) {
            RegisterStatus status = new RegisterStatus();
            status.setCode(intent.getStringExtra("code"));
            status.setMessage(intent.getStringExtra("message"));
            status.setPushId(intent.getStringExtra("pushId"));
            onRegisterStatus(context, status);
        }
    }

    public void onMessage(Context context, String message) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public void onPushStatus(Context context, PushSwitchStatus status) {
    }

    public void onRegisterStatus(Context context, RegisterStatus status) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus status) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus status) {
    }

    public void onUnRegister(Context context, boolean success) {
    }

    public void onRegister(Context context, String pushId) {
    }
}
