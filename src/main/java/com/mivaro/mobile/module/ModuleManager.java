package com.mivaro.mobile.module;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mivaro.mobile.pagerouter.PageRouter;
import com.mivaro.mobile.services.ServiceRegistry;
import com.mivaro.service.ebuy.service.base.SuningService;

import java.util.Map;

/** @ 持有模块、页面路由和 service 注册表 */
public abstract class ModuleManager {
    private static String TAG = "ModuleManager";
    private static ModuleManager instance;
    protected PageRouter routeCallback;
    /**
     * Its size is reported as the success value of route statistics.
     */
    protected Map<String, ModuleRouter> modules;
    private Application application;
    private ServiceRegistry serviceRegistry;

    /**
     * May return null; every ModuleRouter entry point checks for that before use.
     */
    static ModuleManager getInstance() {
        return instance;
    }

    /**
     * True means routeCallback handled the page. ModuleRouter treats false as a failed route.
     */
    boolean dispatchRoute(Context context, int moduleId, int pageId, Bundle data) {
        return routeCallback.route(context, moduleId, pageId, data);
    }

    public SuningService findService(String serviceName) {
        return serviceRegistry.getService(serviceName);
    }

    Application getApplication() {
        return application;
    }
}
