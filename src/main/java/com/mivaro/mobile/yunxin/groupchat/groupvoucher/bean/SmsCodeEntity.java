/*
 * Plain holder for an error code, two int counters and a time string, plus a single success check
 * on the code.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean;

/**
 * 优惠券短信校验码请求
 */

public class SmsCodeEntity {

    private String errcode;
    private int sortNum;
    private int restNum;
    private String availableTime;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public int getRestNum() {
        return restNum;
    }

    public void setRestNum(int restNum) {
        this.restNum = restNum;
    }

    public String getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(String availableTime) {
        this.availableTime = availableTime;
    }

    /**
     * Success means exactly the string "1001". Null or any other code, including one padded with
     * spaces, counts as failure.
     */
    public boolean isSuccess() {
        return "1001".equals(errcode);
    }

}
