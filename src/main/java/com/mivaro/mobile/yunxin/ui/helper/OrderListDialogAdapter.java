/*
 * Feeds a list dialog whose rows are order headers or product lines, one OrderInfoDialogEntity per
 * row. getItemViewType sorts each entity into one of two types. getView inflates the matching
 * layout and caches its child views in a ViewHolder kept in the view's tag. It then binds either
 * the header data (icon, name, time, state) or the product data (image, name, split price,
 * quantity). setList swaps the data without notifying, so the caller must call
 * notifyDataSetChanged.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoTitleEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

public class OrderListDialogAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null entries are treated as title rows and are not bound, so a recycled view keeps its old
     * content.
     */
    private List<OrderInfoDialogEntity> mList;

    public OrderListDialogAdapter(Context context, @NonNull List<OrderInfoDialogEntity> list) {
        this.context = context;
        this.mList = list;
    }

    /**
     * Does not call notifyDataSetChanged; the list view is not refreshed until the caller does.
     */
    public void setList(@NonNull List<OrderInfoDialogEntity> list) {
        mList = list;
    }

    /**
     * Values returned by getItemViewType; Android requires them to lie between 0 and
     * getViewTypeCount() - 1.
     */
    private interface IViewType {
        int TYPE_TITLE = 0;
        int TYPE_DETAIL = 1;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list view recycle a view only into rows of the same type, so the
        // holder read from a tag always matches its layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entity or a non-detail entity is a title row.
        OrderInfoDialogEntity entity = mList.get(position);
        if (entity != null && entity.isDetail()) {
            return IViewType.TYPE_DETAIL;
        }
        return IViewType.TYPE_TITLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView == null) {
            // Each holder fills only the fields of its own layout; the other type's fields stay
            // null.
            holder = new ViewHolder();
            if (getItemViewType(position) == IViewType.TYPE_TITLE) {
                view = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_xiaobing_two_item_d_head, null);
                holder.topDivider = view.findViewById(R.id.top_divider);
                holder.headIconIV = (ImageView) view.findViewById(R.id.head_icon);
                holder.headNameTV = (TextView) view.findViewById(R.id.head_name);
                holder.headTimeTV = (TextView) view.findViewById(R.id.head_time);
                holder.headStateTV = (TextView) view.findViewById(R.id.head_state);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_xiaobing_two_item_d_content, null);
                holder.productIconIV = (ImageView) view.findViewById(R.id.product_icon);
                holder.productNameTV = (TextView) view.findViewById(R.id.product_name);
                holder.productPriceTV = (TextView) view.findViewById(R.id.product_price);
                holder.productPriceDotTV = (TextView) view.findViewById(R.id.product_price_dot);
                holder.productPriceYTV = (TextView) view.findViewById(R.id.product_price_rmb);
                // Saves the layout's original currency text once, so it can be restored after an
                // empty price has cleared it.
                holder.productPriceYText = holder.productPriceYTV.getText();
                holder.productNumTV = (TextView) view.findViewById(R.id.product_num);
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        OrderInfoDialogEntity entity = mList.get(position);
        if (entity != null) {
            if (getItemViewType(position) == IViewType.TYPE_TITLE) {
                OrderItemInfoTitleEntity titleEntity = entity.getTitleEntity();
                if (titleEntity != null) {
                    // Only the first row hides its top divider, so the first header sits flush
                    // with the top.
                    if (position == 0) {
                        holder.topDivider.setVisibility(View.GONE);
                    } else {
                        holder.topDivider.setVisibility(View.VISIBLE);
                    }
                    if (titleEntity.isSelf()) {
                        holder.headIconIV.setImageResource(R.drawable.shopping_cart_is_self);
                    } else {
                        holder.headIconIV.setImageResource(R.drawable.shopping_cart_not_self);
                    }
                    holder.headNameTV.setText(titleEntity.getName());
                    holder.headTimeTV.setText(titleEntity.getTime());
                    // ViewUtils sets the state label's text and look from the state value.
                    ViewUtils.showOrderStateView(context, titleEntity.getState(), holder.headStateTV);
                }
            } else if (IViewType.TYPE_DETAIL == getItemViewType(position)) {
                OrderItemInfoDetailEntity detailEntity = entity.getDetailEntity();
                if (detailEntity != null) {
                    // Loads the product image into the icon with a placeholder drawable.
                    Meteor.with(context).loadImage(detailEntity.getImgUrl(), holder.productIconIV, R.drawable.default_background_band_edge_small);
                    holder.productNameTV.setText(detailEntity.getProdName());
                    // An empty price clears the currency, integer and decimal parts together.
                    if (TextUtils.isEmpty(detailEntity.getPrice())) {
                        holder.productPriceYTV.setText("");
                        holder.productPriceTV.setText("");
                        holder.productPriceDotTV.setText("");
                    } else {
                        holder.productPriceYTV.setText(holder.productPriceYText);
                        // Split on a literal dot. Example: "12.5" shows "12" and ".5"; "99" shows
                        // "99" and ".00". Any parts after the second are ignored.
                        String[] prices = detailEntity.getPrice().split("\\.");
                        holder.productPriceTV.setText(prices[0]);
                        if (prices.length == 1) {
                            holder.productPriceDotTV.setText(".00");
                        } else {
                            holder.productPriceDotTV.setText("." + prices[1]);
                        }


                    }
                    // Quantity gets an "x" prefix, e.g. 3 shows "x3".
                    String number = "x" + detailEntity.getQuantity();
                    holder.productNumTV.setText(number);
                }
            }
        }

        return view;
    }


    /**
     * Stored in each row view's tag. Header fields are filled only for title rows and product
     * fields only for detail rows.
     */
    public static class ViewHolder {
        //首部
        View topDivider;
        ImageView headIconIV;
        TextView headNameTV;
        TextView headTimeTV;
        TextView headStateTV;

        //内容
        ImageView productIconIV;
        TextView productNameTV;
        TextView productPriceTV;
        TextView productPriceDotTV;
        TextView productPriceYTV;
        CharSequence productPriceYText;
        TextView productNumTV;
    }

}
