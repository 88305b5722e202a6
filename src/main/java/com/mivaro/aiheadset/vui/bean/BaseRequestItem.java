/*
 * Common base for request items: every constructor marks the item as REQUEST in BaseVUIItem and
 * stamps it with System.currentTimeMillis() unless a time is passed in.
 */
package com.mivaro.aiheadset.vui.bean;

public abstract class BaseRequestItem extends BaseVUIItem {
    protected RequestType type;

    public BaseRequestItem() {
        // type stays null with this constructor until setType is called.
        super(System.currentTimeMillis(), MsgFrom.REQUEST);
    }

    public BaseRequestItem(RequestType type) {
        super(System.currentTimeMillis(), MsgFrom.REQUEST);
        this.type = type;
    }

    public BaseRequestItem(long time, RequestType type) {
        super(time, MsgFrom.REQUEST);
        this.type = type;
    }

    public RequestType getType() {
        return type;
    }

    public void setType(RequestType type) {
        this.type = type;
    }
}
