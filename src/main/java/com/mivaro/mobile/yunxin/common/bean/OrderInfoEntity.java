package com.mivaro.mobile.yunxin.common.bean;

import java.util.List;

import java.io.Serializable;

/**
 * Status, time and totalAmount are raw strings. totalAmount is not derived from or checked against
 * the item list.
 */
public class OrderInfoEntity implements Serializable {

    private String orderId;
    private String commodityCategory;
    private String deliveryType;
    private String omsOrderId;
    private List<OrderItemInfoEntity> orderItemList;
    private String orderStatus;
    private String orderTime;
    private String totalAmount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCommodityCategory() {
        return commodityCategory;
    }

    public void setCommodityCategory(String commodityCategory) {
        this.commodityCategory = commodityCategory;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getOmsOrderId() {
        return omsOrderId;
    }

    public void setOmsOrderId(String omsOrderId) {
        this.omsOrderId = omsOrderId;
    }

    public List<OrderItemInfoEntity> getOrderItemList() {
        return orderItemList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through. The
     * list is null until set.
     */
    public void setOrderItemList(List<OrderItemInfoEntity> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
