package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * 群有新公告
 */
public class YXGroupNewNoticeEvent extends YXGroupMessageEvent {

    /**
     * Carries no notice text, only which group has a new notice.
     */
    public YXGroupNewNoticeEvent(GroupMsgAction groupMsgAction, String groupId) {
        setGroupMsgAction(groupMsgAction);
        setGroupId(groupId);
    }
}
