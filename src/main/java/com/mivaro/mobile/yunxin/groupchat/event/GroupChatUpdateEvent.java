/*
 * Event for a single group conversation update. It holds a notify type, the new message and a
 * range of message versions next to the base group id. All four are filled by setters after
 * construction, and the versions read 0 until they are set.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.constant.YXGroupChatConstant;

/**
 * Description:
 * 更新单条群会话
 */
public class GroupChatUpdateEvent extends YXGroupMessageEvent {
    private String type;//得到的通知消息类型
    private MsgEntity message;//得到的新消息
    private long startMsgVersion;//群消息最小版本
    private long endMsgVersion;//群消息最大版本

    public GroupChatUpdateEvent(GroupMsgAction groupMsgAction) {
        // The base constructor stores its second argument through setMsgId, so the msgId of every
        // event built here is the NotifyType code "1", not the id of a message.
        super(groupMsgAction, YXGroupChatConstant.NotifyType.UPDATE_SINGLE_GROUP_CONVERSATION);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MsgEntity getMessage() {
        return message;
    }

    public void setMessage(MsgEntity message) {
        this.message = message;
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

    @Override
    public String toString() {
        // Prints groupId from the base class but leaves out msgId and the action.
        return "GroupChatUpdateEvent{" +
                "type='" + type + '\'' +
                ", message=" + message +
                ", groupId='" + groupId + '\'' +
                ", startMsgVersion=" + startMsgVersion +
                ", endMsgVersion=" + endMsgVersion +
                '}';
    }
}
