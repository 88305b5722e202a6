/*
 * Keeps the shared "isLoginSuccess" flag in GlobalDataStore in step with login broadcasts. Success
 * sets it true and logout sets it false, while a status-change broadcast copies its "login_status"
 * extra; other actions are logged and ignored.
 */
package com.mivaro.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.utils.GlobalDataStore;
import com.mivaro.aiheadset.utils.LogUtils;

public class RemoteLoginWatcherReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        // Intents with no action are dropped before anything is logged.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            LogUtils.debug("RemoteLoginWatcherReceiver receive action " + action);
            switch (action) {
                case "com.mivaro.aiheadset.action.LOGIN_SUCCESS":
                    GlobalDataStore.getInstance().put("isLoginSuccess", Boolean.valueOf(true));
                    break;
                case "com.mivaro.aiheadset.action.LOGIN_STATUS_CHANGED":
                    // A status-change broadcast without the "login_status" extra counts as logged
                    // out, since the default here is false.
                    boolean isLogged = intent.getBooleanExtra("login_status", false);
                    GlobalDataStore.getInstance().put("isLoginSuccess", Boolean.valueOf(isLogged));
                    break;
                case "com.mivaro.aiheadset.action.LOGOUT":
                    GlobalDataStore.getInstance().put("isLoginSuccess", Boolean.valueOf(false));
                    break;
                default:
                    break;
            }
        }
    }
}
