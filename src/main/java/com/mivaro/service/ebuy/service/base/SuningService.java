package com.mivaro.service.ebuy.service.base;

import com.mivaro.mobile.services.ApplicationCreateCallback;

/**
 * The constants differ in case: SALE is upper case and the others are lower case. Compare against
 * the constants, not retyped literals.
 */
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

}
