package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

public class OrderInfoDialogEntity implements Serializable {

    /**
     * A flag plus two payloads. Nothing here ties detail to which of detailEntity or titleEntity
     * is filled.
     */
    private OrderItemInfoDetailEntity detailEntity;
    private boolean detail;
    private OrderItemInfoTitleEntity titleEntity;

    public OrderItemInfoDetailEntity getDetailEntity() {
        return detailEntity;
    }

    public void setDetailEntity(OrderItemInfoDetailEntity detailEntity) {
        this.detailEntity = detailEntity;
    }

    public boolean getDetail() {
        return detail;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
    }

    public OrderItemInfoTitleEntity getTitleEntity() {
        return titleEntity;
    }

    public void setTitleEntity(OrderItemInfoTitleEntity titleEntity) {
        this.titleEntity = titleEntity;
    }

    /**
     * Returns the same field as getDetail; both accessor names read one value.
     */
    public boolean isDetail() {
        return detail;
    }
}
