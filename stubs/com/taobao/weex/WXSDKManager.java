package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Weex SDK manager (not served): the adapters and the UI thread. */
public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private InitConfig config;

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    void init(InitConfig config) {
        this.config = config;
    }


    public void postOnUiThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }
}
