/*
 * Receives the coupon entry behind a tapped card in the list.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp;

import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;

public interface CouponListPageItemClickListener {

    void onItemClick(CouponActInfoEntity actInfoEntity);

}
