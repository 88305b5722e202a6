/*
 * Lets a group of activities close together: each calls register to listen for the "retry_finish"
 * broadcast, and any of them calls sendBroadcast to fire it. On receipt, each registered instance
 * finishes its activity unless it was built as the first page after binding, which stays open;
 * unregister must follow register to release the receiver.
 */
package com.mivaro.smarthome.ui.findDevices;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BindFailRetry {

    private Activity activity;
    private BindFailFinishReceiver bindFailFinishReceiver;
    private static final String RETRY_FINISH_KEY = "retry_finish";
    /**
     * Intent extra name for passing the first-page flag between pages; this class itself takes the
     * flag only from its constructor.
     */
    public static final String IS_FIRST_PAGE_AFTER_BIND_KEY = "isFirstPageAfterBind";// 是否为绑定后第一个页面
    private boolean isFirstPageAfterBind = false;//当前是否为绑定后的第一个页面

    /**
     * Leaves the flag false, so this activity closes when the retry broadcast arrives.
     */
    public BindFailRetry(Activity activity) {
        this.activity = activity;
    }

    public BindFailRetry(Activity activity, boolean isFirstPageAfterBind) {
        this.activity = activity;
        this.isFirstPageAfterBind = isFirstPageAfterBind;
    }

    public void register() {
        bindFailFinishReceiver = new BindFailFinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RETRY_FINISH_KEY);
        // The receiver is kept in a field so unregister removes this same instance.
        activity.registerReceiver(bindFailFinishReceiver, intentFilter);
    }

    public void unregister() {
        if (bindFailFinishReceiver != null) {
            activity.unregisterReceiver(bindFailFinishReceiver);
        }
    }

    public void sendBroadcast() {
        Intent intent = new Intent(RETRY_FINISH_KEY);
        activity.sendBroadcast(intent);
    }

    private class BindFailFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sending activity finishes here too if it registered and is not the first page.
            if (!isFirstPageAfterBind) {
                activity.finish();
            }
        }
    }
}
