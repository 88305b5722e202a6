/*
 * Makes the coupon card of a group coupon message clickable and acts on the coupon state parsed by
 * the parent class. A tap claims the coupon through CouponGetProcessor when it can still be
 * claimed. When the coupon was already claimed, a tap opens the coupon use page; in any other
 * state it does nothing. Claim results reach the user only while the activity is resumed, and the
 * chat is refreshed when the request completes.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.yunxin.groupchat.groupvoucher.network.CouponGetProcessor;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;

/**
 * describe: 拼团优惠券领取消息view
 */

public abstract class BaseCouponGetMessageView extends BaseGroupCouponMessageView {

    public BaseCouponGetMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mCouponLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getCoupon();
            }
        });
    }

    /**
     * mActInfo is null before any bind or when the content failed to parse, so taps are ignored
     * then.
     */
    private void getCoupon() {
        if (mActInfo == null) {
            return;
        }
        if (mActInfo.isCanCoupon()) {
            requestGetCoupon(null);
        } else if (mActInfo.hasGetCoupon()) {
            goCouponUsePage(mActInfo.getCouponRuleId());
        }
    }

    /**
     * 跳转到券使用页面
     */
    private void goCouponUsePage(String activityId) {
        if (!TextUtils.isEmpty(activityId)) {
            Bundle bundle = new Bundle();
            bundle.putString("adId", activityId);
            // The rule id goes both into the route argument and into the bundle under "adId".
            ActivityJumpUtils.pageRouter(mActivity.that, 0, "220014", activityId, bundle);
        }
    }


    /**
     * getCoupon passes null for click, which is forwarded unchanged to processor.post.
     */
    private void requestGetCoupon(String click) {
        mActivity.displayInnerLoadView();
        if (null != mActInfo && mActInfo.isCanCoupon()) {
            CouponGetProcessor processor = new CouponGetProcessor(mActivity, new CouponGetProcessor.GroupResultListener() {

                @Override
                public void onSuccess(String msg) {
                    if (mActivity != null && mActivity.isMyResumed()) {
                        mActivity.displayToast(msg);
                        mActivity.hideInnerLoadView();
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (mActivity != null && mActivity.isMyResumed()) {
                        mActivity.hideInnerLoadView();
                        mActivity.displayToast(TextUtils.isEmpty(msg) ? "领取失败，请重试~" : msg);
                    }
                }

                @Override
                public void onRisk(String msg) {
                    if (mActivity != null && mActivity.isMyResumed()) {
                        mActivity.hideInnerLoadView();
                    }
                }

                // Runs without the resumed-activity check that the other callbacks use.
                @Override
                public void onComplete() {
                    mPresenter.refreshChatFragment();
                }
            });
            processor.post(mMessage, mActInfo, click);
        }
    }

    @Override
    protected int getDefaultHeaderRes() {
        // mBaseView is created in showMessage, so before the first bind the fixed contact drawable
        // is returned.
        if (mBaseView != null) {
            return mBaseView.getDefaultHeadRes();
        }
        return R.drawable.icon_default_contact_head;
    }
}
