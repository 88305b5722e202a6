/*
 * Maps string keys to ApplicationCreateCallback instances, and lookups cast the stored value to
 * SuningService.
 */
package com.mivaro.mobile.services;

import com.mivaro.service.ebuy.service.base.SuningService;

import java.util.HashMap;

public class ServiceRegistry {

    private HashMap<String, ApplicationCreateCallback> services;

    public ServiceRegistry() {
        services = new HashMap<String, ApplicationCreateCallback>();
    }

    public void registerService(String key, ApplicationCreateCallback service) {
        services.put(key, service);
    }

    public SuningService getService(String key) {
        // Unknown keys give null; a non-SuningService entry throws ClassCastException.
        return (SuningService) services.get(key);
    }

}
