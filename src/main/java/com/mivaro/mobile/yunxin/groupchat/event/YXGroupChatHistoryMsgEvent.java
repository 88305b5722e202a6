/*
 * Event for loading history messages. It carries an action plus a start version, an end version
 * and an int type, all of which read 0 until they are set.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * Description:历史消息事件
 */

public class YXGroupChatHistoryMsgEvent extends YXGroupMessageEvent {

    private long startMsgVersion;
    private long endMsgVersion;
    private int type;

    public YXGroupChatHistoryMsgEvent(GroupMsgAction groupMsgAction) {
        // Assigns the public base field directly, which has the same effect as setGroupMsgAction.
        this.groupMsgAction = groupMsgAction;
    }

    public long getStartMsgVersion() {
        return startMsgVersion;
    }

    public void setStartMsgVersion(long startMsgVersion) {
        this.startMsgVersion = startMsgVersion;
    }

    public long getEndMsgVersion() {
        return endMsgVersion;
    }

    public void setEndMsgVersion(long endMsgVersion) {
        this.endMsgVersion = endMsgVersion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
