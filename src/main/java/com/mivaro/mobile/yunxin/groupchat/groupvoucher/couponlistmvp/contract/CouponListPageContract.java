/*
 * Groups the three roles of the coupon list page. The view shows results and loading state, the
 * presenter starts and stops the request, and the request callback carries the outcome from the
 * model back to the presenter.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.contract;

import android.content.Context;

import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponListEntity;

public interface CouponListPageContract {

    interface ICouponListPageView {

        void refreshCouponListPage(CouponListEntity couponListEntity);

        void showLoadView();

        void closeLoadView();

        void netWorkError();
    }

    interface ICouponListPagePresent {

        void requestData(Context context, String groupId);

        void destory();

    }

    /**
     * The model calls onComplete first on every result, then exactly one of onSuccess or onFailed.
     */
    interface RequestCallBack {

        void onSuccess(CouponListEntity couponListEntity);

        void onFailed();

        void onComplete();
    }

}
