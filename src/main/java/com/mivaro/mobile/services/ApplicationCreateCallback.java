/*
 * Callback that receives a ServiceFacade through onApplicationCreate.
 */
package com.mivaro.mobile.services;

import com.mivaro.service.ebuy.ServiceFacade;

public interface ApplicationCreateCallback {

    public void onApplicationCreate(ServiceFacade serviceFacade);
}
