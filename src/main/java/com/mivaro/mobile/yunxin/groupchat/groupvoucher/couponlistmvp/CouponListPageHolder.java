/*
 * Looks up and holds the text views of one coupon card so the adapter can fill them without
 * searching the layout again on each bind.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.groupchat.R;

public class CouponListPageHolder extends RecyclerView.ViewHolder {

    /**
     * Public so the adapter can set text on them directly. Each field is null if the inflated
     * layout lacks its id.
     */
    public TextView price, couponType, couponNameAndRule, see;

    public CouponListPageHolder(View itemView) {
        super(itemView);
        price = (TextView) itemView.findViewById(R.id.item_coupon_list_price);
        couponType = (TextView) itemView.findViewById(R.id.item_coupon_list_type);
        couponNameAndRule = (TextView) itemView.findViewById(R.id.item_coupon_list_promotionLabel);
        see = (TextView) itemView.findViewById(R.id.item_coupon_list_see_click);
    }

}
