/*
 * Plain Serializable holder for one order item's review: order, shop and product identifiers, plus
 * the review's id, time, text and image paths, all public and unset until assigned.
 */
package com.mivaro.mobile.bean.community;

import java.io.Serializable;

public class EvaluateInfo implements Serializable {
    /**
     * A fixed value keeps serialized instances readable across compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /** 订单id */
    public String omsOrderId;

    /** 商品订单编号 */
    public String omsOrderItemId;

    /** 商品单类型 */
    public int orderType;

    /** 店铺编号 */
    public String shopId;

    /** 店铺名称 */
    public String shopName;

    /** 商品编号 */
    public String productCode;

    /** 商品名称 */
    public String commodityName;

    /**
     * 订单评价唯一标示
     */
    public String productReviewId;

    /** 评论时间 */
    public String productReviewTime;

    /** 评价内容 */
    public String evaContent;

    /** 评价图片路径 */
    public String[] evaPicPath;

    /** 订单项id */
    public String mOrderItemId;

    public String shopType;
}
