/*
 * Event reporting the result of deleting or withdrawing one group message. The message id and the
 * success flag are fixed at construction, and an error text can be added later.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * Description:
 * 群消息删除和作废
 */

public class YXGroupMsgDeleteAndCancelEvent extends YXGroupMessageEvent {

    private boolean success = false;

    private String deleteMsgId = "";

    private String error = "";

    public YXGroupMsgDeleteAndCancelEvent(GroupMsgAction groupMsgAction, String deleteMsgId, boolean success) {
        // The id goes both to the base msgId and to deleteMsgId, replacing the empty default, so a
        // null argument leaves both null.
        super(groupMsgAction, deleteMsgId);
        this.deleteMsgId = deleteMsgId;
        this.success = success;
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

    public String getDeleteMsgId() {
        return deleteMsgId;
    }

    @Override
    public String toString() {
        // Log lines from this method carry the label YXGroupMsgForceDeleteEvent, not this class
        // name.
        return "YXGroupMsgForceDeleteEvent{" +
                "success=" + success +
                ", deleteMsgId='" + deleteMsgId + '\'' +
                ", error='" + error + '\'' +
                '}';
    }
}
