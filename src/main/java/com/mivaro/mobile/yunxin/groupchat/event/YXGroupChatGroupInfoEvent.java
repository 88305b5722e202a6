package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * 群资料(名称、头像)变化
 */
public class YXGroupChatGroupInfoEvent extends YXGroupMessageEvent {

    private String groupName;
    private String groupImage;

    /**
     * Name and image are fixed at construction and have no setters, so each change needs a new
     * event.
     */
    public YXGroupChatGroupInfoEvent(GroupMsgAction groupMsgAction, String groupId, String groupName, String groupImage) {
        setGroupMsgAction(groupMsgAction);
        setGroupId(groupId);
        this.groupName = groupName;
        this.groupImage = groupImage;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupImage() {
        return groupImage;
    }
}
