package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * 群会话有变化, 通知消息中心与群聊页刷新; type 为变化类型, groupId 为变化的群
 */
public class ConversationUpdateEvent extends YXGroupMessageEvent {

    private String type;

    /**
     * Only the action is set here; groupId and type are filled by setters afterwards.
     */
    public ConversationUpdateEvent(GroupMsgAction groupMsgAction) {
        setGroupMsgAction(groupMsgAction);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
