package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/**
 * Header row for an order. State, time and priceAmount are raw strings.
 */
public class OrderItemInfoTitleEntity implements Serializable {

    private String name;
    private String id;
    private String omsOrderId;
    private String priceAmount;
    private boolean self;
    private String state;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOmsOrderId() {
        return omsOrderId;
    }

    public void setOmsOrderId(String omsOrderId) {
        this.omsOrderId = omsOrderId;
    }

    public String getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(String priceAmount) {
        this.priceAmount = priceAmount;
    }

    public boolean getSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the same field as getSelf; both accessor names read one value.
     */
    public boolean isSelf() {
        return self;
    }
}
