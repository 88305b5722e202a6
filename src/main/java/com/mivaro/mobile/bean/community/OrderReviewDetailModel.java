/*
 * Describes one reviewable order item: it is parsed once from a JSON object, read back only
 * through getters, and passed between components as a Parcelable. The JSON constructor and the
 * Parcel constructor fill the same thirteen string fields, and writeToParcel writes them in the
 * order the Parcel constructor reads them. OrderReviewInfoModel relies on CREATOR to rebuild a
 * list of these items.
 */
package com.mivaro.mobile.bean.community;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 订单评论信息类
 */
public class OrderReviewDetailModel implements Parcelable {

    private String orderItemId;
    private String omsOrderItemId;

    private String vendorCode; // 卖家编码
    private String partNumber; // 商品编码
    private String productName; // 商品名称
    private String supplierCode; // 供应商编码

    private String itemType; // 订单项类型
    /**
     * Amounts and quantity stay strings exactly as the JSON gave them; no numeric parsing happens
     * here, so a missing value is an empty string rather than zero.
     */
    private String price; // 订单项商品金额
    private String qty; // 数量
    private String yzAmt; // 订单项应付金额

    private String reviewId; // 晒单编号
    private String fsFlag; // 补贴标识
    private String productImgUrl; // 商品图片地址

    /** 用于封装评价订单中 */
    public OrderReviewDetailModel(JSONObject object) {
        orderItemId = object.optString("orderItemId");
        omsOrderItemId = object.optString("omsOrderItemId");
        vendorCode =object.optString("vendorCode");
        partNumber = object.optString("partNumber");
        productName = object.optString("productName");
        supplierCode = object.optString("supplierCode");
        itemType = object.optString("itemType");
        price = object.optString("price");
        qty = object.optString("qty");
        yzAmt = object.optString("yzAmt");
        reviewId = object.optString("reviewId");
        fsFlag = object.optString("fsFlag");
        productImgUrl = object.optString("productImgUrl");
    }

    /**
     * Private so that only CREATOR rebuilds from a Parcel; the read order must stay identical to
     * writeToParcel, or each later field receives its neighbour's value.
     */
    private OrderReviewDetailModel(Parcel in) {
        orderItemId = in.readString();
        omsOrderItemId = in.readString();
        vendorCode = in.readString();
        partNumber = in.readString();
        productName = in.readString();
        supplierCode = in.readString();
        itemType = in.readString();
        price = in.readString();
        qty = in.readString();
        yzAmt = in.readString();
        reviewId = in.readString();
        fsFlag = in.readString();
        productImgUrl = in.readString();
    }

    /**
     * newArray allocates an empty array of the requested length; createTypedArrayList in
     * OrderReviewInfoModel calls createFromParcel once for each stored item.
     */
    public static final Creator<OrderReviewDetailModel> CREATOR = new Creator<OrderReviewDetailModel>() {
        @Override
        public OrderReviewDetailModel createFromParcel(Parcel in) {
            return new OrderReviewDetailModel(in);
        }

        @Override
        public OrderReviewDetailModel[] newArray(int size) {
            return new  OrderReviewDetailModel[size];
        }
    };

    public String getOrderItemId() {
        return orderItemId;
    }

    public String getOmsOrderItemId() {
        return omsOrderItemId;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public String getItemType() {
        return itemType;
    }

    public String getPrice() {
        return price;
    }

    public String getQty() {
        return qty;
    }

    public String getYzAmt() {
        return yzAmt;
    }

    public String getReviewId() {
        return reviewId;
    }

    public String getFsFlag() {
        return fsFlag;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null field is written as a null string and read back as null, so a round trip keeps nulls
     * and empty strings distinct.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderItemId);
        dest.writeString(omsOrderItemId);
        dest.writeString(vendorCode);
        dest.writeString(partNumber);
        dest.writeString(productName);
        dest.writeString(supplierCode);
        dest.writeString(itemType);
        dest.writeString(price);
        dest.writeString(qty);
        dest.writeString(yzAmt);
        dest.writeString(reviewId);
        dest.writeString(fsFlag);
        dest.writeString(productImgUrl);
    }
}
