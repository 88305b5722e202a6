package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

public class SubscriptionListJsonBean implements Serializable {

    /**
     * Stays 0 when the source never sets it.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
