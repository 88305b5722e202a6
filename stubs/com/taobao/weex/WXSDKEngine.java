package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Weex SDK engine (not served, and its JS engine is native): keeps the adapters,
 * custom options, registered modules and the navigation bar setter it is given.
 */
public class WXSDKEngine {
    private static volatile boolean initialized;
    private static final Map<String, String> customOptions = new HashMap<>();
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();
    private static IActivityNavBarSetter activityNavBarSetter;

    public static synchronized void initialize(Application application, InitConfig config) {
        if (initialized) {
            return;
        }
        WXSDKManager.getInstance().init(config);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void addCustomOptions(String key, String value) {
        customOptions.put(key, value);
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        modules.put(moduleName, moduleClass);
        return true;
    }

    static Class<? extends WXModule> getModule(String moduleName) {
        return modules.get(moduleName);
    }

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        activityNavBarSetter = setter;
    }
}
