package com.mivaro.mobile.yunxin.common.bean;

import java.util.List;

import java.io.Serializable;

/**
 * Paging values are strings as received and must be parsed before any arithmetic. The list is null
 * until set.
 */
public class OrderListDTO implements Serializable {

    private List<OrderInfoDialogEntity> orderInfoDialogEntityList;
    private String currentPageNumber;
    private String totalPage;
    private String totalRecord;

    public List<OrderInfoDialogEntity> getOrderInfoDialogEntityList() {
        return orderInfoDialogEntityList;
    }

    public void setOrderInfoDialogEntityList(List<OrderInfoDialogEntity> orderInfoDialogEntityList) {
        this.orderInfoDialogEntityList = orderInfoDialogEntityList;
    }

    public String getCurrentPageNumber() {
        return currentPageNumber;
    }

    public void setCurrentPageNumber(String currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(String totalRecord) {
        this.totalRecord = totalRecord;
    }
}
