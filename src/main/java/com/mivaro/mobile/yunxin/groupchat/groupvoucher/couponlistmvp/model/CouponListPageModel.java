/*
 * Fetches a group's coupon list over the network and turns the raw network result into callback
 * calls. requestData creates a processor with this model as its result listener and posts the
 * group id. onResult then reports completion and either a typed coupon list or a failure.
 * onDestory cancels a request that is still running and drops the callback so no later result
 * reaches the presenter.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.model;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponListEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.contract.CouponListPageContract;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.network.CouponListProcessor;

public class CouponListPageModel implements SuningNetTask.OnResultListener {

    private CouponListProcessor mCouponListProcessor;
    /**
     * Package-private and cleared by onDestory. onResult checks it for null before any call.
     */
    CouponListPageContract.RequestCallBack requestCallBack;

    public CouponListPageModel(CouponListPageContract.RequestCallBack callBack) {
        this.requestCallBack = callBack;
    }


    public void requestData(Context context, String groupId) {
        // Each call creates a new processor and replaces the old reference, so onDestory can only
        // cancel the latest request.
        mCouponListProcessor = new CouponListProcessor(context, this);
        mCouponListProcessor.post(groupId);
    }


    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (requestCallBack != null) {
            // Runs before the success or failure branch so the loading view closes first.
            requestCallBack.onComplete();
            if (result == null || !result.isSuccess()) {
                requestCallBack.onFailed();
            } else {
                Object data = result.getData();
                // A successful result whose data is missing or of another type is treated as a
                // failure.
                if (data != null && data instanceof CouponListEntity) {
                    requestCallBack.onSuccess((CouponListEntity) data);
                } else {
                    requestCallBack.onFailed();
                }
            }
        }
    }

    public void onDestory() {
        // The processor and callback are only cleared when a request is still running. If the
        // request has already finished, both references are kept.
        if (mCouponListProcessor != null && mCouponListProcessor.isRunning()) {
            mCouponListProcessor.cancel();
            mCouponListProcessor = null;
            this.requestCallBack = null;
        }
    }
}
