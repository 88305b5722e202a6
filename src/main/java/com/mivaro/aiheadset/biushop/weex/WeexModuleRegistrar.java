/*
 * Registers JsBridgeModule with the Weex engine under JsBridgeModule.TAG, so pages can call it by
 * that name.
 */
package com.mivaro.aiheadset.biushop.weex;

import com.mivaro.aiheadset.biushop.weex.module.JsBridgeModule;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * Registers the custom weex modules.
 */

public class WeexModuleRegistrar {

    public static void registerModule(){
        try {
            WXSDKEngine.registerModule(JsBridgeModule.TAG, JsBridgeModule.class);
        } catch (WXException e) {
            SuningLog.e("WXExtends WXException", e);
        }
    }
}
