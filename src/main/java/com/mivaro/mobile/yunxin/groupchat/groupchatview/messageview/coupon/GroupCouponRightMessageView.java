/*
 * Coupon message on the current user's side: it only picks the right-side layout and returns false
 * from isServerMsg, which lets the parent menu offer the cancel item when MessageUtils allows it.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.groupchat.R;

/**
 * describe: 右侧优惠券消息
 */

public class GroupCouponRightMessageView extends BaseCouponGetMessageView {

    public GroupCouponRightMessageView(Context context) {
        super(context, null);
    }

    public GroupCouponRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_group_coupon_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
