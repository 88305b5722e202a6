/*
 * Holds six string values fixed at construction and exposed only through getters, so they cannot
 * change after creation; being Serializable lets the whole bean be stored or passed as one object.
 */
package com.mivaro.mobile.bean.common;

import android.text.TextUtils;

import java.io.Serializable;

/** @ cookie 信息保存 */
public class CookieBean implements Serializable {
    private String irm;
    private String tradeMA;
    private String rolloutLdc;
    private String userName;
    private String icon;
    private String custNo;

    public CookieBean(String irm, String tradeMA, String rolloutLdc, String userName, String icon, String custNo) {
        this.irm = irm;
        this.tradeMA = tradeMA;
        this.rolloutLdc = rolloutLdc;
        this.userName = userName;
        this.icon = icon;
        this.custNo = custNo;
    }

    public String getIrm() {
        return irm;
    }

    public String getTradeMA() {
        return tradeMA;
    }

    public String getRolloutLdc() {
        return rolloutLdc;
    }

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getCustNo() {
        return custNo;
    }

    /**
     * True only when irm, tradeMA and userName are all non-null and non-empty; rolloutLdc, icon
     * and custNo are not checked, so a bean missing only those still passes.
     */
    public boolean isOk() {
        return !TextUtils.isEmpty(irm) && !TextUtils.isEmpty(tradeMA) && !TextUtils.isEmpty(userName);
    }
}
