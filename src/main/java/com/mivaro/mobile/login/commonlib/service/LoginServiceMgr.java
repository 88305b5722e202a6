/*
 * Keeps a static registry of login services by key. init must run before registerService or
 * getService, because it creates the map and stores the Context.
 */
package com.mivaro.mobile.login.commonlib.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LoginServiceMgr {
    /**
     * Static, so the static getService and every instance share one map. A later init replaces it
     * with an empty map.
     */
    private static Map<String, ILoginService> serviceMap;
    private static Context mContext;

    public void init(Context context) {
        mContext = context;
        serviceMap = new HashMap<String, ILoginService>();
    }

    public void registerService(String key, ILoginService service) {
        // A duplicate key replaces the earlier service, yet each registered service still receives
        // onApplicationCreate.
        serviceMap.put(key, service);
        service.onApplicationCreate(mContext);
    }

    public static ILoginService getService(String key) {
        // Returns null for a key that was never registered.
        return serviceMap.get(key);
    }
}
