/*
 * Shows a group's coupons as a vertical list of cards and reports taps on a card back to a
 * listener. setDatas stores the list and redraws. onBindViewHolder fills each card from one entry
 * and stores that entry as the card view's tag. Every card shares this adapter as its click
 * handler, so onClick reads the entry back from the tag and passes it to the listener given to the
 * constructor.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;

import java.util.List;

public class CouponListPageAdapter extends RecyclerView.Adapter<CouponListPageHolder> implements View.OnClickListener {

    private CouponListPageItemClickListener mCouponListPageItemClickListener;
    /**
     * Null until setDatas gets a non-null list, and getItemCount reports 0 while it is null.
     */
    private List<CouponActInfoEntity> datas = null;

    public CouponListPageAdapter(CouponListPageItemClickListener clickListener) {
        this.mCouponListPageItemClickListener = clickListener;
    }

    @Override
    public CouponListPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_list, parent, false);
        return new CouponListPageHolder(convertView);
    }

    @Override
    public void onBindViewHolder(CouponListPageHolder holder, int position) {
        // The size check keeps a stale position from throwing if the list is smaller than
        // expected.
        if (datas != null && datas.size() > position) {
            CouponActInfoEntity actInfoEntity = datas.get(position);
            if (actInfoEntity != null) {
                holder.price.setText(formatString(actInfoEntity.getCouponValue()));
                holder.couponType.setText(formatString(actInfoEntity.getPromotionLabel()));
                holder.couponNameAndRule.setText(formatCouponTypeAndPromotionLabel(actInfoEntity.getCouponName(), actInfoEntity.getCouponRuleName()));
                // The adapter itself is the shared click handler, and the tag set next is what
                // onClick uses to find the tapped entry.
                holder.itemView.setOnClickListener(this);
                holder.itemView.setTag(actInfoEntity);
            }
        }
    }

    /**
     * 处理优惠卷名字
     *
     * @param couponType     优惠卷名字头
     * @param promotionLabel 优惠卷名称
     */
    public Spanned formatCouponTypeAndPromotionLabel(String couponType, String promotionLabel) {
        StringBuffer sb = new StringBuffer();
        // Example: ("A", "B") gives "<font color=#FF5500>[A]</font>B", which shows "[A]" in orange
        // followed by "B". A null or empty prefix still leaves an orange "[]". Callers pass the
        // coupon name and rule name here, not the values these parameter names suggest.
        sb.append("<font color=#FF5500>").append("[").append(formatString(couponType)).append("]</font>").append(formatString(promotionLabel));
        return Html.fromHtml(sb.toString());
    }

    /**
     * Maps null and "" to "" so setText and the HTML builder never get null.
     */
    public String formatString(String target) {
        if (TextUtils.isEmpty(target)) {
            return "";
        }
        return target;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public void setDatas(List<CouponActInfoEntity> couponActInfoEntities) {
        // A null argument is ignored, so the previous list stays and no redraw happens.
        if (couponActInfoEntities != null) {
            this.datas = couponActInfoEntities;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Taps on a view whose tag is not an entry are dropped without notifying anyone.
        if (tag != null && tag instanceof CouponActInfoEntity) {
            CouponActInfoEntity info = (CouponActInfoEntity) tag;
            if (this.mCouponListPageItemClickListener != null) {
                this.mCouponListPageItemClickListener.onItemClick(info);
            }
        }
    }

}
