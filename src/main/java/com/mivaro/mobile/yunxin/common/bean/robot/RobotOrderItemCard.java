package com.mivaro.mobile.yunxin.common.bean.robot;

import java.io.Serializable;

public class RobotOrderItemCard implements Serializable {

    public RobotOrderItemCard() {
    }

    /**
     * Argument order (name, image, price, status, size) differs from the field order. Since all
     * are strings, a swap still compiles.
     */
    public RobotOrderItemCard(String name, String image, String price, String status, String size) {
        this.name = name;
        this.image = image;
        this.price = price;
        this.status = status;
        this.size = size;
    }

    private String image;

    public String getImage() {
        return image;
    }

    private String name;

    public String getName() {
        return name;
    }

    private String price;

    public String getPrice() {
        return price;
    }

    private String size;

    public String getSize() {
        return size;
    }

    private String status;

    public String getStatus() {
        return status;
    }
}
