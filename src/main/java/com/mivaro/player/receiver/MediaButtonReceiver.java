/*
 * Turns media-button broadcasts into an app-internal broadcast: each key release is re-sent as the
 * click action, limited to this app's package, with the key code under "keycode".
 */
package com.mivaro.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        if (intent.getExtras() == null) {
            return;
        }
        KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
        if (keyEvent == null) {
            return;
        }
        // Only ACTION_UP is forwarded, so one press and release gives one click, not two.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            context.sendBroadcast(new Intent("com.mivaro.aiheadset.action.ACTION_ON_MEDIA_BUTTON_CLICK").setPackage(context.getPackageName()).putExtra("keycode", keyEvent.getKeyCode()));
        }
    }
}
