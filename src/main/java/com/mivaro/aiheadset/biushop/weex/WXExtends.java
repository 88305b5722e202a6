/*
 * Registers JSBridgeModule with the Weex engine under JSBridgeModule.TAG so Weex pages can call
 * it. A registration failure is only logged, and startup continues.
 */
package com.mivaro.aiheadset.biushop.weex;

import com.mivaro.aiheadset.biushop.weex.module.JSBridgeModule;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class WXExtends {
    public static void extend() {
        try {
            WXSDKEngine.registerModule(JSBridgeModule.TAG, JSBridgeModule.class);
        } catch (WXException e) {
            SuningLog.e("WXExtends WXException", e);
        }
    }
}
