/*
 * Holds a static registry from name to service. init must run before register or find, because
 * both use the map that init creates, and register hands each service the stored Context right
 * away.
 */
package com.mivaro.mobile.login.commonlib.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用服务对象管理
 */
public class ServiceManager {
    private static Context appContext;
    private static Map<String,ServiceInitializer> services;

    /**
     * Calling init again replaces the map and drops every service registered so far.
     */
    public void init(Context appContext){
        ServiceManager.appContext = appContext;
        ServiceManager.services = new HashMap<>();
    }

    public void register(String serviceName,ServiceInitializer serviceInitializer){
        services.put(serviceName,serviceInitializer);
        serviceInitializer.init(appContext);
    }
    public static ServiceInitializer find(String serviceName){
        return services.get(serviceName);
    }
}
