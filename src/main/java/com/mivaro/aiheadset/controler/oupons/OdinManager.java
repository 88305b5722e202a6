/*
 * Wraps the Odin library in static calls that are all bound to the application instance. initOdin
 * sets Odin's environment and then initializes Odin and FpinterfaceUtils. clearOdin clears Odin
 * data, and getOdin reads the locally stored value.
 */
package com.mivaro.aiheadset.controler.oupons;

import android.support.annotation.Keep;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.utils.FpinterfaceUtils;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.odin.Odin;
import com.mivaro.odin.utils.DataUtil;

@Keep
public class OdinManager {
    public OdinManager() {
    }

    public static void initOdin() {
        // The environment name is the EnvConfig config's text in lower case. It is set before
        // Odin.init is called.
        Odin.setEnv(EnvConfig.getInstance().getConfig().toString().toLowerCase());
        Odin.init(HeadsetApplication.getInstance());
        FpinterfaceUtils.init();
    }

    public static void clearOdin() {
        Odin.clearOdin(HeadsetApplication.getInstance());
    }

    public static String getOdin() {
        return DataUtil.getLocalOdin(HeadsetApplication.getInstance());
    }
}
