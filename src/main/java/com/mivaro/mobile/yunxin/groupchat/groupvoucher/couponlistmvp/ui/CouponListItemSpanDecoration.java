/*
 * Adds the given pixel gap above each list item and on both of its sides.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CouponListItemSpanDecoration extends RecyclerView.ItemDecoration {

    private int span;

    public CouponListItemSpanDecoration(int span) {
        this.span = span;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The gap goes on the top only, with bottom set to 0, so two items are separated by
        // exactly one span. The last item gets no gap below it. With span 24, each item is inset
        // 24 on the left and right and 24 from whatever is above it.
        outRect.top = this.span;
        outRect.bottom = 0;
        outRect.left = this.span;
        outRect.right = this.span;
    }
}
