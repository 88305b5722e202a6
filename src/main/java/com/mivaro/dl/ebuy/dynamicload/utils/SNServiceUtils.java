/*
 * Reaches app-wide services by treating the host Application as a ServiceFacade; each getter casts
 * the stored Application and delegates to it. getInstance shares one instance per process, while
 * the public constructor builds separate instances that also keep their Activity.
 */
package com.mivaro.dl.ebuy.dynamicload.utils;

import android.app.Activity;
import android.app.Application;

import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.user.UserService;

public class SNServiceUtils {
	private static SNServiceUtils mInstance;

	private Activity that;

	private Application app;

	public SNServiceUtils(Activity that) {
		this.that = that;
		this.app = that.getApplication();
	}

	/**
	 * Only the Application of the Activity passed on the first call is kept; later calls return that same instance
	 * and ignore their argument.
	 */
	public static SNServiceUtils getInstance(Activity that) {
		if (mInstance == null) {
			synchronized (SNServiceUtils.class) {
				if (mInstance == null) {
					SNServiceUtils instance = new SNServiceUtils(that);
					// The shared instance drops its Activity reference and keeps only the
					// Application, which outlives any single Activity.
					instance.that = null;
					mInstance = instance;
				}
			}
		}
		return mInstance;
	}

	public ServiceFacade getSNApplication() {
		// Throws ClassCastException if the Application does not implement ServiceFacade; every
		// getter below depends on the same cast.
		return ((ServiceFacade) app);

	}
	/**
	 * 获得用户服务
	 */
	public UserService getUserService() {
		return ((ServiceFacade) app).getUserService();
	}
	/**
	 * 获得位置服务
	 */
	public LocationService getLocationService() {
		return ((ServiceFacade) app).getLocationService();
	}
	/**
	 * 获得营销服务
	 */
	public SaleService getSaleService() {
		return ((ServiceFacade) app).getSaleService();
	}
	/**
	 * 获得系统设备服务
	 */
	public DeviceInfoService getDeviceInfoService() {
		return ((ServiceFacade) app).getDeviceInfoService();
	}

}
