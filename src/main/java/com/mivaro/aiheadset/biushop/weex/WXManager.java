/*
 * Sets up the Weex SDK. initWX starts the engine with this app's HTTP and image adapters, then
 * adds two fixed custom options. initEnvironment sets the log level and debug flags.
 */
package com.mivaro.aiheadset.biushop.weex;

import android.app.Application;

import com.mivaro.aiheadset.biushop.weex.adapter.WXHttpAdapter;
import com.mivaro.aiheadset.biushop.weex.adapter.WXImageAdapter;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.utils.LogLevel;

public class WXManager {

    public static final String TAG = "SNWEEX";

    public static void initWX(Application app){
        WXSDKEngine.initialize(app,
                new InitConfig.Builder()
                .setHttpAdapter(new WXHttpAdapter())
                .setImgAdapter(new WXImageAdapter(app))
                .build()
        );


        // These key/value options are added only after the engine has been initialized.
        WXSDKEngine.addCustomOptions("appName", "ebuy");
        WXSDKEngine.addCustomOptions("appGroup", "smarthome");
    }

    public static void initEnvironment(boolean online) {
        // Both branches turn debug and remote debug off. Only the log level differs: ERROR when
        // online, ALL otherwise.
        if (online) {
            WXEnvironment.sLogLevel = LogLevel.ERROR;
            WXEnvironment.sRemoteDebugMode = false;
            WXEnvironment.sDebugMode = false;
        } else {
            WXEnvironment.sLogLevel = LogLevel.ALL;
            WXEnvironment.sRemoteDebugMode = false;
            WXEnvironment.sDebugMode = false;
        }
    }
}
