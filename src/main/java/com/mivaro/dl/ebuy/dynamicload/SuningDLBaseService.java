package com.mivaro.dl.ebuy.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * Base of the plugins' services. Plugins are built into this app, so the service runs in this
 * process and {@link #that} is the service itself.
 */
public class SuningDLBaseService extends Service {

    /**
     * Subclasses reach the service through this field, so it must stay set to a Service.
     */
    public Service that = this;

    /**
     * Returns null, so the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 获取用户服务对象 (the host Application is the ServiceFacade)
     */
    public UserService getUserService() {
        return ((ServiceFacade) that.getApplication()).getUserService();
    }

    /**
     * 获取位置服务
     */
    public LocationService getLocationService() {
        return ((ServiceFacade) that.getApplication()).getLocationService();
    }

    /**
     * 获取设备服务
     */
    public DeviceInfoService getDeviceInfoService() {
        return ((ServiceFacade) that.getApplication()).getDeviceInfoService();
    }

    /**
     * Empty hooks that subclasses override to react to user and exit events.
     */
    public void onSuningEvent(UserEvent event) {
    }

    public void onSuningEvent(ExitAppEvent event) {
    }
}
