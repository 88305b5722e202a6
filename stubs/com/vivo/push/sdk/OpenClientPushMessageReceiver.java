/*
 * Stand-in for the vivo push SDK (not served here): the app's receiver of the vendor push service.
 * A "com.vivo.pushclient.action.RECEIVE" broadcast carries a clicked UPSNotificationMessage under
 * "message", or a new registration id under "regId".
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        UPSNotificationMessage message = (UPSNotificationMessage) intent.getSerializableExtra("message");
        if (message != null) {
            onNotificationMessageClicked(context, message);
        } else if (intent.hasExtra("regId")) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);
}
