/*
 * Bundles the identifiers needed before a courier page is shown. orderId and omsOrderId are final
 * and set by every constructor, while the other fields stay mutable; each constructor fills only
 * its own subset and leaves the rest null or false.
 */
package com.mivaro.mobile.bean.community;

import java.io.Serializable;

/**
 *          显示骑士页面需预处理的信息
 */
public class CourierPagePrepareInfo implements Serializable {
    public final String orderId;
    public final String omsOrderId;
    public String courierId;
    public String productCode;
    public String shopId;
    public String shopType;
    public String orderType;
    public boolean isPhysical;

    public CourierPagePrepareInfo(String orderId, String omsOrderId, String courierId, String productCode, String shopId, String shopType) {
        this.orderId = orderId;
        this.omsOrderId = omsOrderId;
        this.courierId = courierId;
        this.productCode = productCode;
        this.shopId = shopId;
        this.shopType = shopType;
    }

    /**
     * Leaves courierId, productCode, shopId, shopType and orderType null; only the physical flag
     * is set alongside the two order ids.
     */
    public CourierPagePrepareInfo(String orderId, String omsOrderId, boolean isPhysical) {
        this.orderId = orderId;
        this.omsOrderId = omsOrderId;
        this.isPhysical = isPhysical;
    }

    /**
     * Same as the six-argument form, plus orderType, which that form leaves null.
     */
    public CourierPagePrepareInfo(String orderId, String omsOrderId, String courierId, String productCode, String shopId, String shopType, String orderType) {
        this.orderId = orderId;
        this.omsOrderId = omsOrderId;
        this.courierId = courierId;
        this.productCode = productCode;
        this.shopId = shopId;
        this.shopType = shopType;
        this.orderType = orderType;
    }
}
