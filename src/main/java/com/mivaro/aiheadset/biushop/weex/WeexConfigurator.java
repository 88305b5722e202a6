/*
 * Starts the Weex SDK for the application with the app's own HTTP and image adapters plus two
 * fixed custom options, and separately sets Weex's process-wide debug and log flags.
 */
package com.mivaro.aiheadset.biushop.weex;

import android.app.Application;

import com.mivaro.aiheadset.biushop.weex.adapter.WXHttpAdapter;
import com.mivaro.aiheadset.biushop.weex.adapter.WXImageLoader;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.utils.LogLevel;

/**
 * Weex环境配置
 */
public class WeexConfigurator {

    /**
     * 初始化WEEX
     * application 应用上下文
     */
    public static void initWeex(Application application) {

        // Init weex sdk.
        WXSDKEngine.initialize(application,
                new InitConfig.Builder().setHttpAdapter(new WXHttpAdapter()).
                        setImgAdapter(new WXImageLoader(application)).
                        build());
        // Added after initialize as engine-wide options, with fixed values.
        WXSDKEngine.addCustomOptions("appName", "ebuy");
        WXSDKEngine.addCustomOptions("appGroup", "smarthome");
    }

    /**
     * 设置日志级别：true 时只输出错误日志，否则输出全部日志；调试模式始终关闭
     */
    public static void setDebugMode(boolean isDebug) {

        // These are static WXEnvironment fields, so the setting is global to the process.
        if (isDebug) {
            WXEnvironment.sDebugMode = false;
            WXEnvironment.sRemoteDebugMode = false;
            WXEnvironment.sLogLevel = LogLevel.ERROR;
        } else {
            WXEnvironment.sDebugMode = false;
            WXEnvironment.sRemoteDebugMode = false;
            WXEnvironment.sLogLevel = LogLevel.ALL;
        }

    }


}
