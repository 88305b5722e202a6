/*
 * Event reporting whether a group's mute is on or off. The flag is set in the constructor, and the
 * group id stays null unless a caller sets it.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * Description:禁言
 */

public class YXGroupChatForbiddenEvent extends YXGroupMessageEvent {

    /**
     * 是否禁言
     */
    private boolean isForbidden;

    public YXGroupChatForbiddenEvent(GroupMsgAction groupMsgAction, boolean isForbidden) {
        setGroupMsgAction(groupMsgAction);
        this.isForbidden = isForbidden;
    }

    public boolean isForbidden() {
        return isForbidden;
    }

    public void setForbidden(boolean forbidden) {
        isForbidden = forbidden;
    }
}
