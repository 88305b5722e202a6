package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/**
 * 订单卡片消息的内容(订单号、金额、时间、图片、数量、商户、订单行号)
 */
public class OrderCardInfoEntity implements Serializable {

    /**
     * Every field, including the price and quantity, is a String kept as received; nothing here
     * parses amounts or dates.
     */
    private String orderImageUrl;
    private String orderNo;
    private String orderPrice;
    private String orderDate;
    private String quantity;
    private String vendorCode;
    /**
     * Kept separate from orderNo; nothing in this class links the two.
     */
    private String omsOrderId;

    public String getOrderImageUrl() {
        return orderImageUrl;
    }

    public void setOrderImageUrl(String orderImageUrl) {
        this.orderImageUrl = orderImageUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public String getOmsOrderId() {
        return omsOrderId;
    }

    public void setOmsOrderId(String omsOrderId) {
        this.omsOrderId = omsOrderId;
    }
}
