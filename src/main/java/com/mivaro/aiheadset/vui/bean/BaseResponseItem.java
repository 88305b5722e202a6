/*
 * Common base for response items: every constructor marks the item as RESPONSE and stamps it with
 * System.currentTimeMillis() unless a time is passed in.
 */
package com.mivaro.aiheadset.vui.bean;

public abstract class BaseResponseItem extends BaseVUIItem {
    protected ResponseType type;

    public BaseResponseItem() {
        // Leaves type null until setType is called; subclass constructors without an explicit
        // super call run this one.
        super(System.currentTimeMillis(), MsgFrom.RESPONSE);
    }

    public BaseResponseItem(ResponseType type) {
        super(System.currentTimeMillis(), MsgFrom.RESPONSE);
        this.type = type;
    }

    public BaseResponseItem(long time, ResponseType type) {
        super(time, MsgFrom.RESPONSE);
        this.type = type;
    }

    public ResponseType getType() {
        return type;
    }

    public void setType(ResponseType type) {
        this.type = type;
    }
}
