/*
 * A list of coupon activities, each a CouponActInfoEntity, together with a city id, as a
 * BaseGroupEntity subclass. The list stays null until it is set.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean;

import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;

import java.util.List;

/**
 * 活动列表
 */

public class CouponListEntity extends BaseGroupEntity {

    private List<CouponActInfoEntity> actInfoList;
    private String cityId;  //城市ID

    public List<CouponActInfoEntity> getActInfoList() {
        return actInfoList;
    }

    public void setActInfoList(List<CouponActInfoEntity> actInfoList) {
        this.actInfoList = actInfoList;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

}
