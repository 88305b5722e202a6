/*
 * Implements TransactionService as a dispatcher that forwards each call to an implementation
 * registered under a type code, chosen by operation group. Cart, quick-buy and cart-state calls go
 * to TYPE_CART1. Delivery and version calls go to TYPE_CART2. Payment calls go to TYPE_PAY, and
 * coupon calls go to TYPE_COUPON. Implementations have to be registered before these calls take
 * effect. When the needed code is unregistered, void methods do nothing and never invoke the
 * callback they were given. Value-returning methods fall back to "" or null for versions, 0 for
 * the cart count and "" for the device id.
 */
package com.mivaro.service.ebuy.service.transaction;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mivaro.mobile.services.ServiceMarker;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.transaction.modle.AddCartCallback;
import com.mivaro.service.ebuy.service.transaction.modle.GetCouponCallback;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponCallback;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponParams;
import com.mivaro.service.ebuy.service.transaction.modle.MergeCallback;
import com.mivaro.service.ebuy.service.transaction.modle.PayInfo;
import com.mivaro.service.ebuy.service.transaction.modle.ProductParam;
import com.mivaro.service.ebuy.service.transaction.modle.QueryECStatusCallback;
import com.mivaro.service.ebuy.service.transaction.modle.QueryECStatusPage;
import com.mivaro.service.ebuy.service.transaction.modle.QueryPayCallback;
import com.mivaro.service.ebuy.service.transaction.modle.QuickBuyCallback;
import com.mivaro.service.ebuy.service.transaction.modle.TSSystemProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionServiceImpl implements TransactionService {

    /**
     * Registry of implementations keyed by type code; every delegating method below reads it, and
     * register is the only method that writes to it.
     */
    private final Map<Integer, TransactionService> implMap = new HashMap<>();

    @Override
    public boolean serve(Context context, String action, Bundle data) {
        return false;
    }

    @Override
    public boolean serve(Context context, String action, Bundle data, ServiceMarker marker) {
        return false;
    }

    @Override
    public void onApplicationCreate(ServiceFacade facade) {
    }

    @Override
    public void onApplicationDestroy(ServiceFacade facade) {
    }

    @Override
    public void onApplicationExit(ServiceFacade facade) {
    }

    @Override
    public final void register(int type, TransactionService transactionService) {
        implMap.put(type, transactionService);
    }

    @Override
    public TransactionService get(int type) {
        // Returns the stored implementation, or null when the code was never registered.
        if (implMap.containsKey(type)) {
            return implMap.get(type);
        }
        return null;
    }

    @Override
    public String getVersion() {
        // Version comes from the TYPE_CART2 implementation, with an empty string when none is
        // registered.
        return implMap.containsKey(TYPE_CART2) ? implMap.get(TYPE_CART2).getVersion() : "";
    }

    @Override
    public String getVersion(TSSystemProperty systemProperty) {
        // Falls back to null rather than the empty string that getVersion() returns, so callers
        // must check for null here.
        return implMap.containsKey(TYPE_CART2) ? implMap.get(TYPE_CART2).getVersion(systemProperty) : null;
    }

    @Override
    public void toCartActivity(Activity activity) {
        // Deprecated route to the cart screen; it does nothing when no TYPE_CART1 implementation
        // is registered.
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).toCartActivity(activity);
        }
    }

    /**
     * 贝贝专属购物车快速下单
     */
    @Override
    public void buy(Activity activity, String productCode, QuickBuyCallback callback) {
        // Quick buy is forwarded unchanged to the cart implementation; without one, the callback
        // is never called.
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).buy(activity, productCode, callback);
        }
    }

    /**
     * 商品加入购买车贝贝专属流程
     */
    @Override
    public void add(Activity activity, String productCode, String shopCode, AddCartCallback callback) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).add(activity, productCode, shopCode, callback);
        }
    }

    @Override
    public int getCartNum() {
        // Returns 0 when no cart implementation is registered, the same value the interface
        // documents for an empty cart, so the two cases look alike to callers.
        return implMap.containsKey(TYPE_CART1) ? implMap.get(TYPE_CART1).getCartNum() : 0;
    }

    @Override
    public void buyV2(Activity activity, ProductParam productParam, QuickBuyCallback callback) {
        // The single-product and list versions of buyV2, addCartV2, buyV3 and addCartV3 all
        // forward their arguments unchanged to TYPE_CART1.
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).buyV2(activity, productParam, callback);
        }
    }

    @Override
    public void addCartV2(Activity activity, ProductParam productParam, AddCartCallback callback) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).addCartV2(activity, productParam, callback);
        }
    }

    @Override
    public void buyV2(Activity activity, List<ProductParam> productParams, QuickBuyCallback callback) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).buyV2(activity, productParams, callback);
        }
    }

    @Override
    public void addCartV2(Activity activity, List<ProductParam> productParams, AddCartCallback callback) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).addCartV2(activity, productParams, callback);
        }
    }

    @Override
    public void buyV3(Activity activity, ProductParam productParam, QuickBuyCallback callback) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).buyV3(activity, productParam, callback);
        }
    }

    @Override
    public void addCartV3(Activity activity, ProductParam productParam, AddCartCallback callback) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).addCartV3(activity, productParam, callback);
        }
    }

    @Override
    public void buyV3(Activity activity, List<ProductParam> productParams, QuickBuyCallback callback) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).buyV3(activity, productParams, callback);
        }
    }

    @Override
    public void addCartV3(Activity activity, List<ProductParam> productParams, AddCartCallback callback) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).addCartV3(activity, productParams, callback);
        }
    }

    @Override
    public void updateTempCartId(String tempCartId) {
        // Cart-state updates such as tempCartId, the product total, merge, pre-query and the
        // refresh flag also go to TYPE_CART1 and are dropped when it is missing.
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).updateTempCartId(tempCartId);
        }
    }

    @Override
    public void updateProductTotalNum(String totalProductNum) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).updateProductTotalNum(totalProductNum);
        }
    }

    @Override
    public void merge(MergeCallback callback) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).merge(callback);
        }
    }

    @Override
    public void preQuery() {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).preQuery();
        }
    }

    @Override
    public void setNeedRefreshCart(boolean needRefreshCart) {
        if (implMap.containsKey(TYPE_CART1)) {
            implMap.get(TYPE_CART1).setNeedRefreshCart(needRefreshCart);
        }
    }

    @Override
    public void queryDeliveryList(Activity activity, QueryDeliveryListCallback callback) {
        // Delivery listing and selection go to TYPE_CART2, the same implementation that supplies
        // the version.
        if (implMap.containsKey(TYPE_CART2)) {
            implMap.get(TYPE_CART2).queryDeliveryList(activity, callback);
        }
    }

    @Override
    public void selectDelivery(Activity activity, int deliveryType, Bundle bundle) {
        if (implMap.containsKey(TYPE_CART2)) {
            implMap.get(TYPE_CART2).selectDelivery(activity, deliveryType, bundle);
        }
    }

    @Override
    public void toEppSDKPay(Activity activity, String orderNos, String payLoad, PayCallback payCallback) {
        // Payment, payment query, payment-method change and device id all go to TYPE_PAY.
        if (implMap.containsKey(TYPE_PAY)) {
            implMap.get(TYPE_PAY).toEppSDKPay(activity, orderNos, payLoad, payCallback);
        }
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallback payCallback) {
        if (implMap.containsKey(TYPE_PAY)) {
            implMap.get(TYPE_PAY).pay(activity, payInfo, payCallback);
        }
    }

    @Override
    public void queryPay(Activity activity, String requestNo, @NonNull QueryPayCallback callback) {
        if (implMap.containsKey(TYPE_PAY)) {
            implMap.get(TYPE_PAY).queryPay(activity, requestNo, callback);
        }
    }

    @Override
    public void changeCod(Activity activity, PayInfo payInfo) {
        if (implMap.containsKey(TYPE_PAY)) {
            implMap.get(TYPE_PAY).changeCod(activity, payInfo);
        }
    }

    @Override
    public String getDeviceIdWithSNPay() {
        // The device id falls back to the empty string when no payment implementation is
        // registered.
        if (implMap.containsKey(TYPE_PAY)) {
            return implMap.get(TYPE_PAY).getDeviceIdWithSNPay();
        }
        return "";
    }

    @Override
    public void getEbuyCoupon(Activity activity, GetEbuyCouponParams params, GetEbuyCouponCallback getCallback) {
        // All coupon calls go to TYPE_COUPON; without it, the coupon callbacks are never invoked.
        if (implMap.containsKey(TYPE_COUPON)) {
            implMap.get(TYPE_COUPON).getEbuyCoupon(activity, params, getCallback);
        }
    }

    @Override
    public void queryEbuyCouponStatus(QueryECStatusPage page, String vendorCode, QueryECStatusCallback queryECStatusCallback) {
        if (implMap.containsKey(TYPE_COUPON)) {
            implMap.get(TYPE_COUPON).queryEbuyCouponStatus(page, vendorCode, queryECStatusCallback);
        }
    }

    @Override
    public void getEbuyCoupon(Activity activity, GetEbuyCouponParams params, int index, GetEbuyCouponCallback getCallback) {
        // The index overload passes the screen number through unchanged, so any range checks are
        // left to the registered implementation.
        if (implMap.containsKey(TYPE_COUPON)) {
            implMap.get(TYPE_COUPON).getEbuyCoupon(activity, params, index, getCallback);
        }
    }

    @Override
    public void getEbuyCloudCoupon(Activity activity, String bizCustNO, String parameterType, GetCouponCallback getCallback) {
        if (implMap.containsKey(TYPE_COUPON)) {
            implMap.get(TYPE_COUPON).getEbuyCloudCoupon(activity, bizCustNO, parameterType, getCallback);
        }
    }

    @Override
    public void getEbuyInterestCoupon(Activity activity, String channelId, String promotionCode, GetCouponCallback callback) {
        if (implMap.containsKey(TYPE_COUPON)) {
            implMap.get(TYPE_COUPON).getEbuyInterestCoupon(activity, channelId, promotionCode, callback);
        }
    }

}
