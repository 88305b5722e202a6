/*
 * Declares one entry point from which callers get the Android Application, the user, location,
 * sale, device-info and network-connection services, and the database helper. Implementations
 * decide how each instance is created and whether it is shared.
 */
package com.mivaro.service.ebuy;

import android.app.Application;

import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * Gives access to the application and its shared services.
 */
public interface ServiceFacade {

    Application getApplication();

    UserService getUserService();

    LocationService getLocationService();

    SaleService getSaleService();

    DeviceInfoService getDeviceInfoService();

    NetConnectService getNetConnectService();

    DatabaseHelper getDatabase();
}
