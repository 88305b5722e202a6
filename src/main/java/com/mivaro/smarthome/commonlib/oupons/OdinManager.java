/*
 * Wraps the Odin library in static calls that all use the application context from
 * AppContextHolder. initOdin sets Odin's environment name from the current SmartHomeConfig,
 * initializes Odin, then initializes FpinterfaceUtils. clearOdin and getOdin hand the same context
 * to Odin's clear call and to DataUtil's locally stored value.
 */
package com.mivaro.smarthome.commonlib.oupons;

import com.mivaro.aiheadset.utils.FpinterfaceUtils;
import com.mivaro.odin.Odin;
import com.mivaro.odin.utils.DataUtil;
import com.mivaro.smarthome.config.SmartHomeConfig;
import com.mivaro.smarthome.utils.AppContextHolder;


public class OdinManager {

    /**
     * Sets the environment before init, deriving its name from the config object's string form in
     * lower case.
     */
    public static void initOdin() {
        Odin.setEnv(SmartHomeConfig.getInstance().getConfig().toString().toLowerCase());
        Odin.init(AppContextHolder.getInstance().getContext());
        FpinterfaceUtils.init();
    }

    public static void clearOdin() {
        Odin.clearOdin(AppContextHolder.getInstance().getContext());
    }

    public static String getOdin() {
        return DataUtil.getLocalOdin(AppContextHolder.getInstance().getContext());
    }
}
