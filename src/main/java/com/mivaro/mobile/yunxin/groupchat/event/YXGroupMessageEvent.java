/*
 * Base for group events. It adds a GroupMsgAction, which YXGroupEventNotifier uses to pick
 * listeners, and a group id to the MessageEvent it extends.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;

/**
 * Description:
 * 群消息事件基类
 */

public class YXGroupMessageEvent extends MessageEvent {

    /**
     * Public, so subclasses and other code can assign it directly instead of going through the
     * setter.
     */
    public GroupMsgAction groupMsgAction;

    public String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public YXGroupMessageEvent(GroupMsgAction groupMsgAction, String msgId) {
        this.groupMsgAction = groupMsgAction;
        setMsgId(msgId);
    }

    /**
     * Leaves both the action and the group id null.
     */
    public YXGroupMessageEvent() {}

    /**
     * 群消息事件类型
     *
     * @return 事件类型
     */
    public GroupMsgAction getGroupMsgAction() {
        return groupMsgAction;
    }

    public void setGroupMsgAction(GroupMsgAction groupMsgAction) {
        this.groupMsgAction = groupMsgAction;
    }
}
