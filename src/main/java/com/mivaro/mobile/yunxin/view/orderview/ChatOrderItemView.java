/*
 * Displays one product line of an order: the product image, name, price and quantity. The view
 * inflates its layout into itself and looks up the child views once. setOrderItemProduct stores
 * the entities and renders them immediately. The other setters only toggle the divider, the
 * supplier row and the right arrow. The image URL is built from the part number and vendor code,
 * at a size chosen by ChatUtils.isGetHighQuality.
 */
package com.mivaro.mobile.yunxin.view.orderview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoEntity;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.service.ebuy.utils.ImageUrlBuilder;

public class ChatOrderItemView extends LinearLayout {

    private TextView mProductTopLine;
    private View mlayout;

    private TextView mProductSupplier;
    private LinearLayout mSupplierLayout;
    private TextView mProductSupplierStatus;

    private ImageView mProductIcon;
    private ImageView mRightView;
    private TextView mProductInfoName;
    private TextView mProductInfoPrice;
    private TextView mProductInfoQuantity;


    private Context mContext;

    private OrderItemInfoEntity mOrderItemInfo;
    private OrderInfoEntity mOrderInfo;

    private String mImageURL;

    /**
     * Only the (context, attrs) constructor exists, so the view is created from XML layouts.
     */
    public ChatOrderItemView(Context context,
                             AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the XML root's layout params are dropped. That is why
        // explicit fill-parent params are passed to addView, making the child fill this layout.
        LinearLayout mView = (LinearLayout) mInflater.inflate(
                R.layout.view_chat_order_item, null);
        addView(mView, new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        initComponet(mView);
    }

    /**
     * Later methods assume every one of these ids exists in the layout; a missing id leaves a null
     * field that fails when that field is used.
     */
    private void initComponet(View mView) {
        mProductTopLine = (TextView) mView.findViewById(R.id.order_list_item_topline);

        mlayout = (View) mView.findViewById(R.id.product_info_layout);
        mProductSupplier = (TextView) mView.findViewById(R.id.product_supplier_text);
        mSupplierLayout = (LinearLayout) mView.findViewById(R.id.order_supplier_layout);
        mProductSupplierStatus = (TextView) mView.findViewById(R.id.product_supplier_status);

        mProductIcon = (ImageView) mView.findViewById(R.id.product_icon);
        mRightView = (ImageView) mView.findViewById(R.id.iv_toRight);
        mProductIcon = (ImageView) mView.findViewById(R.id.product_icon);
        mProductInfoName = (TextView) mView.findViewById(R.id.product_info_name);
        mProductInfoPrice = (TextView) mView.findViewById(R.id.product_info_price);
        mProductInfoQuantity = (TextView) mView.findViewById(R.id.product_info_quantity);
    }

    /**
     * Requires mOrderItemInfo to be non-null, which setOrderItemProduct provides.
     */
    private void showOrderItemProduct() {
        //产品头像
        String partNum = mOrderItemInfo.getPartNumber();
        // Without a part number, the placeholder image is shown and no network load is made.
        if (partNum == null || "".equals(partNum)) {
            mProductIcon.setImageResource(R.drawable.default_background_small);
        } else {
            String venderCode = mOrderItemInfo.getVendorCode();
            // High-quality mode requests a 160-size image and otherwise a 100-size one. An empty
            // vendor code is replaced by a fixed default code so the URL still builds.
            if (ChatUtils.isGetHighQuality(mContext)) {
                mImageURL = ImageUrlBuilder.buildImgMoreURI(partNum,
                        TextUtils.isEmpty(venderCode) ? "0000000000" : venderCode, 1,
                        160);
            } else {

                mImageURL = ImageUrlBuilder.buildImgMoreURI(partNum,
                        TextUtils.isEmpty(venderCode) ? "0000000000" : venderCode, 1,
                        100);

            }
            if (mContext != null) {
                // The same placeholder drawable is passed as the loader's default image.
                Meteor.with(mContext).loadImage(mImageURL, mProductIcon, R.drawable.default_background_small);
            }
        }
        //产品名称
        mProductInfoName.setText(mOrderItemInfo.getProdName());
        //产品价格
        Html.fromHtml("<font color=\"#fc7c26\">¥</font>" + "<font color=\"#fc7c26\">"
                + StringUtils.formatePrice(mOrderItemInfo.getPrice()) + "</font>");
        // Price text is "¥" followed by the formatted price.
        mProductInfoPrice.setText("¥" + StringUtils.formatePrice(mOrderItemInfo.getPrice()));
        //购买数量
        Html.fromHtml("<font color=\"#898989\">"
                + StringUtils.formateNum(mOrderItemInfo.getQuantity()) + "</font>");
        // Quantity text is the "数量:" label followed by the formatted count.
        mProductInfoQuantity.setText("数量:"+StringUtils.formateNum(mOrderItemInfo.getQuantity()));

    }

    /**
     * 设置产品聚合商显示状态
     */
    public void setSupplierLayoutVisible(boolean flag) {
        // GONE rather than INVISIBLE, so the hidden row takes no space.
        if (flag) {
            mSupplierLayout.setVisibility(View.VISIBLE);
        } else {
            mSupplierLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置产品分割线显示状态
     */
    public void setProductTopLineVisible(boolean flag) {
        if (flag) {
            mProductTopLine.setVisibility(View.VISIBLE);
        } else {
            mProductTopLine.setVisibility(View.GONE);
        }
    }

    /**
     * 设置订单详情中，产品详情
     */
    public void setOrderItemProduct(OrderInfoEntity orderInfo, OrderItemInfoEntity orderItemInfo) {
        // Each call replaces the previous entities and redraws right away, so a recycled view can
        // be reused for another item.
        mOrderInfo = orderInfo;
        mOrderItemInfo = orderItemInfo;
        showOrderItemProduct();
    }

    /**
     * 显示向右箭头，代表可点击
     */
    public void setRightVisible(boolean flag) {
        // GONE removes the arrow's space, so the row content can use that width.
        if (flag) {
            mRightView.setVisibility(View.VISIBLE);
        } else {
            mRightView.setVisibility(View.GONE);
        }
    }

}
