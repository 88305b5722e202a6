/*
 * Groups one order's reviewable items under its order ids and submit time. When built from JSON,
 * it wraps each object in the orderItemList array as an OrderReviewDetailModel. It parcels that
 * list as a typed list, so the items travel through their own writeToParcel and CREATOR.
 */
package com.mivaro.mobile.bean.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单评论信息类
 */
public class OrderReviewInfoModel implements Parcelable {

    private String orderId;
    private String omsOrderId;

    private List<OrderReviewDetailModel> orderItemList;

    private String submitTime; // 提交时间

    public OrderReviewInfoModel(JSONObject object) {
        orderId = object.optString("orderId");
        omsOrderId = object.optString("omsOrderId");
        submitTime = object.optString("submitTime");

        // The list is created before parsing, so it is non-null even when the array is missing or
        // empty.
        orderItemList = new ArrayList<OrderReviewDetailModel>();
        JSONArray orderItemArray = object.optJSONArray("orderItemList");
        if (orderItemArray != null && orderItemArray.length() > 0) {
            for (int i = 0, len = orderItemArray.length(); i < len; i++) {
                JSONObject itemObj = orderItemArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array: an array of three entries with one number among them gives two items.
                if (itemObj != null) {
                    OrderReviewDetailModel detailModel = new OrderReviewDetailModel(itemObj);
                    orderItemList.add(detailModel);
                }
            }
        }
    }

    /**
     * Reads the three strings first and the list last, matching writeToParcel; the strings must
     * come before the list in both places.
     */
    private OrderReviewInfoModel(Parcel in) {
        orderId = in.readString();
        omsOrderId = in.readString();
        submitTime = in.readString();
        orderItemList = in.createTypedArrayList(OrderReviewDetailModel.CREATOR);
    }

    public static final Creator<OrderReviewInfoModel> CREATOR = new Creator<OrderReviewInfoModel>() {
        @Override
        public OrderReviewInfoModel createFromParcel(Parcel in) {
            return new OrderReviewInfoModel(in);
        }

        @Override
        public OrderReviewInfoModel[] newArray(int size) {
            return new OrderReviewInfoModel[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public String getOmsOrderId() {
        return omsOrderId;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public List<OrderReviewDetailModel> getOrderItemList() {
        return orderItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(omsOrderId);
        dest.writeString(submitTime);
        dest.writeTypedList(orderItemList);
    }
}
