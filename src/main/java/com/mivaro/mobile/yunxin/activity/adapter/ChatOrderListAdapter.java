/*
 * Pages a list of OrderInfoEntity orders. Each row shows the order number, time, a formatted total
 * and one ChatOrderItemView per product line, with a CheckBox for picking orders. Loading a page
 * is handed to the caller's Handler, and paging stops once getLoadPageNum passes the total set
 * through setTotalPages. Ticking a row, by its CheckBox or by tapping its header or product area,
 * stores the flag on the entity. It then sends a HashMap describing the order to the constructing
 * context, which must implement OnCheckBoxOKListener. When built for the select channel, choosing
 * one order clears the flag on every other order, and two extra fields go into the map.
 */
package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoEntity;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.view.orderview.ChatOrderItemView;
import com.mivaro.service.ebuy.utils.ImageUrlBuilder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class ChatOrderListAdapter extends SubpageAdatper<OrderInfoEntity> {

    private static final String TAG = "ChatOrderListAdapter";
    private Context mContext = null;
    /**
     * Context used to build the ChatOrderItemView product rows. mContext inflates the row layout
     * and receives the callbacks.
     */
    private Context mThat = null;
    /**
     * 总页数
     */
    private int totalPages = 0;
    //是否显示选择框
    private boolean isShowSelector = false;
    // 是否来自选择频道
    private boolean mIsFromSelectChannel = false;

    // 接口变量
    private OnCheckBoxOKListener mListener;

    /**
     * Handler supplied by the caller; loadPageData posts to it instead of fetching here.
     */
    private Handler mHandler;

    /**
     * 构造函数
     */
    public ChatOrderListAdapter(Context context, Context that, Handler mHandler, boolean isFromSelectChannel) {
        super(context);
        this.mContext = context;
        this.mThat = that;
        // The constructor turns the selector on, so rows show the CheckBox and the state text, and
        // clicks report to the listener.
        this.isShowSelector = true;
        // This cast throws ClassCastException unless the first context passed implements
        // OnCheckBoxOKListener.
        this.mListener = (OnCheckBoxOKListener) mContext;
        this.mHandler = mHandler;
        this.mIsFromSelectChannel = isFromSelectChannel;
    }

    @Override
    public void loadPageData(int loadPageNum) {
        SuningLog.i(TAG, "_fun#loadPageData： loadPageNum: " + loadPageNum);
        // A cancelled load returns before the Handler gets any message.
        if (isCancelLoad()) {
            return;
        }

        // Only the empty message with code 50000 is sent. The page number is logged here but not
        // passed on.
        mHandler.sendEmptyMessage(50000);
        return;
    }

    @Override
    public boolean hasMore() {
        // Paging continues while the page number from getLoadPageNum is at most totalPages. With
        // totalPages 3, page 3 still reports more and page 4 does not. If setTotalPages was never
        // called, totalPages stays 0.
        int loadPage = this.getLoadPageNum();
        return loadPage <= totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * 代替getView方法
     */
    @Override
    public View getSPView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.order_list_adapter_item_layout_chat, null);
            holder = new ViewHolder();
            holder.mTopLayout = (RelativeLayout) convertView.findViewById(R.id.top_order_layout);
            holder.mOrderNumTextView = (TextView) convertView.findViewById(R.id.order_item_number_text);
            holder.mOrderTimeTextView = (TextView) convertView.findViewById(R.id.order_item_time);
            holder.mProductContainer = (LinearLayout) convertView.findViewById(R.id.order_product_container);
            holder.mOrderShouldPay = (TextView) convertView.findViewById(R.id.order_item_price_text);
            holder.mOrderCheckBox = (CheckBox) convertView.findViewById(R.id.select_order_check_box1);
            holder.mOrderState = (TextView) convertView.findViewById(R.id.order_item_pay_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderInfoEntity vo = mDataList.get(position);

        String orderImg = "";

        // The thumbnail URL comes from the first product line only, and only when it has a
        // non-empty part number. Otherwise orderImg stays an empty string in the callback map.
        if (vo.getOrderItemList() != null && vo.getOrderItemList().size() > 0) {

            String partNumber = vo.getOrderItemList().get(0).getPartNumber();
            if (partNumber != null && !"".equals(partNumber)) {

                String meteorPartNumber = vo.getOrderItemList().get(0).getVendorCode();

                // With the high-quality setting the last argument is 160, otherwise 100. An empty
                // vendor code is replaced by a fixed code.
                if (ChatUtils.isGetHighQuality(mContext)) {

                    orderImg = ImageUrlBuilder.buildImgMoreURI(partNumber, TextUtils.isEmpty(meteorPartNumber) ? "0000000000" : meteorPartNumber, 1, 160);
                } else {

                    orderImg = ImageUrlBuilder.buildImgMoreURI(partNumber, TextUtils.isEmpty(meteorPartNumber) ? "0000000000" : meteorPartNumber, 1, 100);
                }
            }
        }

        final String finalOrderImg = orderImg;
        String orderId = vo.getOrderId();
        String orederTime = vo.getOrderTime();
        String totalAmount = vo.getTotalAmount();

        holder.mOrderNumTextView.setText(orderId);

        holder.mOrderTimeTextView.setText(orederTime);

        // 显示按钮
        if (isShowSelector) {
            holder.mOrderState.setVisibility(View.VISIBLE);
        } else {
            holder.mOrderState.setVisibility(View.GONE);
        }

        // 设置总金额
        DecimalFormat df = new DecimalFormat("###,###,##0.00");
        Float total = Float.parseFloat(totalAmount);
        String priceStr = df.format(total);
        holder.mOrderShouldPay.setText("¥" + priceStr);

        // 包含商品信息的视图
        List<OrderItemInfoEntity> itemList = vo.getOrderItemList();
        int qty = 0;
        if (itemList != null && itemList.size() > 0) {
            qty = itemList.size();
        }

        // The product-line count is sent as text, or as an empty string when the order has no
        // product lines.
        final String quantity = qty == 0 ? "" : String.valueOf(qty);

        // Products are rebuilt on every bind because convertView may be recycled from another
        // order.
        addOrderItemView(holder.mProductContainer, orderId, vo);

        if (isShowSelector) {
            holder.mOrderCheckBox.setVisibility(View.VISIBLE);
            final ViewHolder fHolder = holder;
            holder.mOrderCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CheckBox has already toggled itself when onClick runs, so isChecked is the
                    // new state. Other orders are cleared only when this one becomes checked.
                    if (mIsFromSelectChannel && fHolder.mOrderCheckBox.isChecked()) {
                        setOtherCheckBoxUnCheck(position);
                    }
                    mDataList.get(position).setCheck(fHolder.mOrderCheckBox.isChecked());
                    // 通知
                    notifyActivity(vo, finalOrderImg, quantity, position, fHolder.mOrderCheckBox.isChecked());
                }
            });

            // 当点击列表内容时选中CheckBox，然后通知更新界面
            final ViewHolder finalHolder = holder;
            // Header and product taps flip the CheckBox by hand and then follow the same path as a
            // direct CheckBox click.
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalHolder.mOrderCheckBox.isChecked()) {
                        finalHolder.mOrderCheckBox.setChecked(false);
                    } else {
                        finalHolder.mOrderCheckBox.setChecked(true);
                        if (mIsFromSelectChannel) {
                            setOtherCheckBoxUnCheck(position);
                        }
                    }
                    mDataList.get(position).setCheck(fHolder.mOrderCheckBox.isChecked());
                    // 通知
                    notifyActivity(vo, finalOrderImg, quantity, position, finalHolder.mOrderCheckBox.isChecked());
                }
            };

            // Restores the box from the entity flag, so recycled rows show this order's choice.
            // This is also how flags cleared by setOtherCheckBoxUnCheck reach other rows when they
            // are next bound.
            holder.mOrderCheckBox.setChecked(vo.isCheck());
            holder.mTopLayout.setOnClickListener(l);
            holder.mProductContainer.setOnClickListener(l);

        } else {
            holder.mOrderCheckBox.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        private RelativeLayout mTopLayout;
        // 订单号
        private TextView mOrderNumTextView;

        // 订单时间
        private TextView mOrderTimeTextView;

        // 商品信息容器
        private LinearLayout mProductContainer;

        // 实付款
        private TextView mOrderShouldPay;

        private CheckBox mOrderCheckBox;

        private TextView mOrderState;
    }

    /**
     * 添加订单商品视图
     */
    private void addOrderItemView(LinearLayout container, String orderId, OrderInfoEntity vo) {
        // Clearing first keeps a recycled container from piling up product views of earlier
        // orders.
        container.removeAllViews();

        List<OrderItemInfoEntity> list = vo.getOrderItemList();
        int size = list == null ? 0 : list.size();

        OrderItemInfoEntity item;
        ChatOrderItemView itemView;
        for (int i = 0; i < size; i++) {
            item = list.get(i);
            itemView = new ChatOrderItemView(mThat, null);
            itemView.setOrderItemProduct(vo, item);
            itemView.setRightVisible(!isShowSelector);

            // With the selector hidden, every product shows its right part and only the first is
            // told to show the supplier layout. With the selector shown, both are hidden on every
            // product.
            if (!isShowSelector) {
                if (i == 0) {
                    itemView.setSupplierLayoutVisible(true);
                }
            } else {
                itemView.setSupplierLayoutVisible(false);
            }

            itemView.setProductTopLineVisible(true);

            container.addView(itemView);
        }
    }

    /**
     * 设置其他checkbox为为选中状态
     *
     * @param position 选中checkbox所在位置
     */
    private void setOtherCheckBoxUnCheck(int position) {
        // Only the data flags change here. CheckBoxes already on screen keep their state until
        // getSPView binds them again.
        for (int i = 0; i < mDataList.size(); i++) {
            if (i != position) {
                mDataList.get(i).setCheck(false);
            }
        }
    }

    /**
     * 通知Activity改变图标
     */
    private void notifyActivity(OrderInfoEntity candidateVo, String orderImg, String qtyGroup, int position, boolean state) {
        // The listener receives orderId, orderPrice, orderTime, orderImg, quantity, omsOrderId,
        // updatestate and vendorCode. updatestate is "yes" when checked and "no" otherwise, and
        // vendorCode is the first product's vendor code or an empty string.
        HashMap map = new HashMap();
        map.put("orderId", candidateVo.getOrderId());
        map.put("orderPrice", candidateVo.getTotalAmount());
        map.put("orderTime", candidateVo.getOrderTime());
        map.put("orderImg", orderImg);
        map.put("quantity", qtyGroup);
        map.put("omsOrderId", candidateVo.getOmsOrderId());
        map.put("updatestate", state ? "yes" : "no");
        List<OrderItemInfoEntity> itemList = candidateVo.getOrderItemList();
        if (null != itemList && !itemList.isEmpty()) {
            OrderItemInfoEntity itemInfoEntity = itemList.get(0);
            if (itemInfoEntity != null) {
                map.put("vendorCode", itemInfoEntity.getVendorCode());
            } else {
                map.put("vendorCode", "");
            }
        } else {
            map.put("vendorCode", "");
        }
        // The select-channel flow also receives the order's commodity category and delivery type.
        if (mIsFromSelectChannel) {
            map.put("commodityCategory", candidateVo.getCommodityCategory());
            map.put("deliveryType", candidateVo.getDeliveryType());
        }
        mListener.onOk(map);
    }

    public interface OnCheckBoxOKListener {
        public void onOk(HashMap orderMap);
    }
}
