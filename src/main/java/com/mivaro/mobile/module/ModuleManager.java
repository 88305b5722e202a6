/*
 * Central registry behind page routing and service lookup. A subclass is constructed with the
 * application, a ServiceRegistry and a PageRouter, then passed to build, which stores it as the
 * single static instance that ModuleRouter reads. Modules register under integer flags, routes go
 * to the PageRouter, and service calls go to the registry.
 */
package com.mivaro.mobile.module;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.pagerouter.PageRouter;
import com.mivaro.mobile.services.ServiceRegistry;
import com.mivaro.service.ebuy.service.base.SuningService;

import java.util.HashMap;
import java.util.Map;

/** @ 持有模块、页面路由和 service 注册表 */
public abstract class ModuleManager {
    private static String TAG = "ModuleManager";
    private static ModuleManager instance;
    protected PageRouter routeCallback;
    protected Map<String, ModuleRouter> modules;
    protected Map<Integer, Module> mModuleMap = new HashMap<Integer, Module>();
    private Application application;
    private ServiceRegistry serviceRegistry;
    private SuningDBHelper suningDBHelper;

    protected ModuleManager(Application application, ServiceRegistry serviceRegistry, PageRouter routeCallback) {
        this.application = application;
        this.serviceRegistry = serviceRegistry;
        this.routeCallback = routeCallback;
    }

    /** Makes impl the instance that ModuleRouter and Module reach. */
    static ModuleManager build(ModuleManager impl) {
        if (impl == null) {
            throw new RuntimeException("ModuleManager impl is null");
        }
        instance = impl;
        return impl;
    }

    public void registerModule(int moduleFlag, Module module) {
        // First registration wins: a flag that is already present is ignored and that module's
        // init is not called, so init runs once per flag with this manager.
        if (!mModuleMap.containsKey(moduleFlag)) {
            mModuleMap.put(moduleFlag, module);
            module.init(this);
        }
    }

    Module getModule(String moduleName) {
        try {
            // Names are integer flags in text form: "12" finds the module registered under 12,
            // while a non-numeric name gives null instead of throwing.
            return mModuleMap.get(Integer.valueOf(moduleName));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static ModuleManager getInstance() {
        return instance;
    }

    boolean dispatchRoute(Context context, int moduleId, int pageId, Bundle data) {
        return routeCallback.route(context, moduleId, pageId, data);
    }

    public SuningService findService(String serviceName) {
        return serviceRegistry.getService(serviceName);
    }

    SuningService getService(String serviceName) {
        return findService(serviceName);
    }

    boolean pageRouter(Context context, int source, int adTypeCode, Bundle bundle) {
        return dispatchRoute(context, source, adTypeCode, bundle);
    }

    boolean serve(Context context, String serviceName, String serviceAction, Bundle bundle) {
        SuningService service = findService(serviceName);
        // False when no service has that name; otherwise the result is the service's own answer
        // for the action.
        return service != null && service.serve(context, serviceAction, bundle);
    }

    /**
     * Null until setSuningDBHelper is called.
     */
    SuningDBHelper getSuningDBHelper() {
        return suningDBHelper;
    }

    void setSuningDBHelper(SuningDBHelper suningDBHelper) {
        this.suningDBHelper = suningDBHelper;
    }

    Application getApplication() {
        return application;
    }
}
