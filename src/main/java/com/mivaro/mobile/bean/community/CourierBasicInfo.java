/*
 * Turns one courier JSON object into public string fields, a list of CourierLabel built from its
 * label array, and a display code taken from a nested gift object. Keys that are absent become
 * empty strings through optString rather than nulls.
 */
package com.mivaro.mobile.bean.community;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *          骑士基本信息
 */
public class CourierBasicInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 骑士姓名 */
    public String courierName;
    /** 电话 */
    public String phone;
    /** 头像地址 */
    public String headerIconUrl;
    /** 配送完成数 */
    public String dispatchCount;
    /** 配送公里 */
    public String dispatchKilometer;
    /** 配送我的订单完成数 */
    public String dispatchForMeCount;
    /** 积分等级 */
    public String level;
    /** 积分等级名称 */
    public String levelName;
    /** 评价标签 */
    public ArrayList<CourierLabel> labelList;
    /** 展示用券码 */
    public String dispalyGiftCode;

    public CourierBasicInfo() {

    }

    public CourierBasicInfo(JSONObject obj) {
        this.courierName = obj.optString("courierName");
        this.phone = obj.optString("phone");
        this.headerIconUrl = obj.optString("headerIconUrl");
        this.dispatchCount = obj.optString("dispatchCount");
        this.dispatchKilometer = obj.optString("dispatchKilometer");
        this.dispatchForMeCount = obj.optString("dispatchForMeCount");
        this.level = obj.optString("level");
        this.levelName = obj.optString("levelName");

        JSONArray labels = obj.optJSONArray("courierLabels");
        this.labelList = new ArrayList<>();
        // A missing or non-array courierLabels key gives length 0, so labelList is always non-null
        // and may be empty; each entry's labelId and labelScoreType are passed on to the
        // CourierLabel constructor.
        int len = null == labels ? 0 : labels.length();
        for (int i = 0; i < len; i++) {
            JSONObject tmp = labels.optJSONObject(i);
            labelList.add(new CourierLabel(tmp.optString("labelName"), tmp.optString("useCount"), tmp.optInt("labelId"), tmp.optString("labelScoreType")));
        }

        JSONObject giftInfo = obj.optJSONObject("giftInfo");
        // Without a giftInfo object the code is an empty string, the same value optString yields
        // for a missing giftCode, so callers can test for emptiness in both cases.
        this.dispalyGiftCode = giftInfo == null ? "" : giftInfo.optString("giftCode");
    }
}
