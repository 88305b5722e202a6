/*
 * Connects the coupon list view to the network model. requestData checks connectivity, then either
 * shows the loading view and asks the model to fetch or tells the view the network failed. The
 * model's callbacks come back here and are passed on to the view. destory cancels the model and
 * drops the view, and every callback checks the view for null so results that arrive afterwards
 * are ignored.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.present;

import android.content.Context;
import android.net.NetworkInfo;

import com.mivaro.mobile.ebuy.snsdk.util.NetUtils;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponListEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.contract.CouponListPageContract;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.model.CouponListPageModel;

public class CouponListPagePresentImp implements CouponListPageContract.ICouponListPagePresent, CouponListPageContract.RequestCallBack {

    private CouponListPageContract.ICouponListPageView mCouponListPageView;
    private CouponListPageModel model = null;

    public CouponListPagePresentImp(CouponListPageContract.ICouponListPageView view) {
        mCouponListPageView = view;
        model = new CouponListPageModel(this);
    }

    @Override
    public void requestData(Context context, String groupId) {
        // With no active connection, no request is sent and no loading view is shown.
        if (isNetConnect(context)) {
            mCouponListPageView.showLoadView();
            model.requestData(context, groupId);
        } else {
            mCouponListPageView.netWorkError();
        }
    }

    @Override
    public void destory() {
        // Must run before model is set to null, because calling it afterwards would throw.
        model.onDestory();
        if (model != null) {
            model = null;
        }
        if (mCouponListPageView != null) {
            mCouponListPageView = null;
        }
    }

    @Override
    public void onSuccess(CouponListEntity couponListEntity) {
        if (mCouponListPageView != null) {
            mCouponListPageView.refreshCouponListPage(couponListEntity);
        }
    }

    @Override
    public void onFailed() {
        if (mCouponListPageView != null) {
            mCouponListPageView.refreshCouponListPage(null);
        }
    }

    @Override
    public void onComplete() {
        if (mCouponListPageView != null) {
            mCouponListPageView.closeLoadView();
        }
    }

    /**
     * Returns false for a null context, for no active network, and for a network that is not yet
     * connected.
     */
    public static boolean isNetConnect(Context context) {
        boolean exit = false;
        if (context != null) {
            NetworkInfo networkInfo = NetUtils.getActiveNetwork(context);
            if (networkInfo != null && networkInfo.isConnected()) {
                exit = true;
            }
        }
        return exit;
    }
}
