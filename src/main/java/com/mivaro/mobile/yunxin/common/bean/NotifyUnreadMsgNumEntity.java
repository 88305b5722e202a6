package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/**
 * Both values default to 0 when never set, so 0 can't tell "no unread" apart from "not filled in".
 */
public class NotifyUnreadMsgNumEntity implements Serializable {

    private int unreadNum;
    private int unreadStyle;

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getUnreadStyle() {
        return unreadStyle;
    }

    public void setUnreadStyle(int unreadStyle) {
        this.unreadStyle = unreadStyle;
    }
}
