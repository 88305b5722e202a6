/*
 * Result callback for a coupon request: success with data, or failure with code and message.
 */
package com.mivaro.service.ebuy.service.transaction.modle;

public interface GetCouponCallback {
    boolean success(String data);
    boolean fail(String errorCode, String errorMsg);
}
