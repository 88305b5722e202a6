/*
 * Turns an app-specific clear-cache broadcast into a request to start this package's VUI data
 * deletion service. Any other action is logged and otherwise ignored.
 */
package com.mivaro.aiheadset.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.utils.LogUtils;

public class ClearCacheReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("ClearCacheReceiver");
        if(intent != null && "com.mivaro.aiheadset.action.CLEAR_CACHE".equals(intent.getAction())){
            LogUtils.debug("ACTION_CLEAR_CACHE  "+intent.getAction());
            Intent intentClear = new Intent("com.mivaro.aiheadset.action.DELETE_VUI_DATA_SERVICE");
            // Setting the package makes the service intent explicit. Android 5.0 and later reject
            // implicit intents passed to startService.
            intentClear.setPackage(context.getPackageName());
            context.startService(intentClear);

        }
    }
}
