package com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean;

import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;

/**
 * 领取优惠券结果: errorCode "0" 领取成功, "5"/"7" 已领完; ticket 为领到的券
 */
public class CouponGetEntity extends BaseGroupEntity {

    /**
     * The granted ticket; null if the reply omits it.
     */
    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
