/*
 * Source of a payment request; PayInfo maps each value to a message suffix.
 */
package com.mivaro.service.ebuy.service.transaction.modle;

public enum PayFrom {
    CART2, CART3, ORDER,
    ORDER_DETAIL, MYEBUY,PAY_COMPLETE,WAP, PINGO, DEFAULT, TRIAL;

    /**
     * 根据 Name 获取枚举值，未匹配时返回 DEFAULT
     */
    public static PayFrom get(String Name) {
        // Case-sensitive match on the constant name; null or "cart2" returns DEFAULT.
        for (PayFrom payFrom : PayFrom.values()) {
            if (payFrom.name().equals(Name)) {
                return payFrom;
            }
        }
        return DEFAULT;
    }
}
