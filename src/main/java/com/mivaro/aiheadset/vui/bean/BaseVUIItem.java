/*
 * Root of all request and response items, holding a time value and whether the item is a REQUEST
 * or a RESPONSE.
 */
package com.mivaro.aiheadset.vui.bean;

public abstract class BaseVUIItem {
    protected long time;
    protected MsgFrom from;

    /**
     * time stays 0 with this constructor.
     */
    public BaseVUIItem(MsgFrom from) {
        this.from = from;
    }

    public BaseVUIItem(long time, MsgFrom from) {
        this.time = time;
        this.from = from;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public MsgFrom getFrom() {
        return from;
    }

    public void setFrom(MsgFrom from) {
        this.from = from;
    }
}
