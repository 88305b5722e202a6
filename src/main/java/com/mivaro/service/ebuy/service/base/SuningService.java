/*
 * Defines the contract for app services, which get the application-create callback from the parent
 * interface plus exit and destroy hooks that receive the ServiceFacade. Services handle named
 * actions through serve, and the String constants are fixed keys.
 */
package com.mivaro.service.ebuy.service.base;

import android.content.Context;
import android.os.Bundle;

import com.mivaro.mobile.services.ApplicationCreateCallback;
import com.mivaro.mobile.services.ServiceMarker;
import com.mivaro.service.ebuy.ServiceFacade;

public interface SuningService extends ApplicationCreateCallback {
    /**
     * 位置信息
     */
    public static final String LOCATION = "location";

    /**
     * 网络连接
     */
    public static final String NET_CONNECT = "net_connect";

    /**
     * 用户信息
     */
    public static final String USER = "user";

    /**
     * 购物车信息
     */
    public static final String SHOP_CART = "shop_cart";

    /**
     * 设备信息
     */
    public static final String DEVICE_INFO = "device_info";

    /**
     * 促销信息
     */
    public static final String SALE = "SALE";

    void onApplicationExit(ServiceFacade serviceFacade);

    void onApplicationDestroy(ServiceFacade serviceFacade);

    /**
     * Returns whether this service handled the action; results, if any, go into the bundle.
     */
    boolean serve(Context context, String action, Bundle bundle);

    /**
     * This overload also passes a ServiceMarker, and like the other serve it returns a boolean.
     */
    boolean serve(Context context, String action, Bundle bundle, ServiceMarker marker);
}
