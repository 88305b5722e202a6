/*
 * Answers every received broadcast by posting message code 256 to the DelayedHandler with no
 * delay, without looking at the intent.
 */
package com.mivaro.sastatistics.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetBroadcastReceiver extends BroadcastReceiver {
    private DelayedHandler manager;

    public NetBroadcastReceiver(DelayedHandler manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("NetBroadCastReceiver", "onReceive");
        // notify the handler of the network change right away
        manager.sendDelayed(256, 0L);
    }
}
