/*
 * A MessageEvent reporting the result of a message recall. The id given to either constructor is
 * also kept as cancelMsgId, success is fixed at construction, and an error text can be attached
 * afterwards.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

public class MsgCancelEvent extends MessageEvent {

    private boolean success = false;
    private String cancelMsgId = "";
    private String error = "";

    /**
     * Leaves success at its false default, so isSuccess returns false for events built this way.
     */
    public MsgCancelEvent(MsgAction action, String msgId) {
        super(action, msgId);
        this.success = success;
        this.cancelMsgId = msgId;
    }
    public MsgCancelEvent(MsgAction action, String msgId, boolean success) {
        super(action, msgId);
        this.success = success;
        this.cancelMsgId = msgId;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCancelMsgId() {
        return cancelMsgId;
    }

    @Override
    public String toString() {
        return "MsgCancelEvent{" +
                "success=" + success +
                ", cancelMsgId='" + cancelMsgId + '\'' +
                ", error='" + error + '\'' +
                '}';
    }
}
