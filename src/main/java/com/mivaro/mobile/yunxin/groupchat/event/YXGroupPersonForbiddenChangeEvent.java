/*
 * Event carrying only a group id; its constructor leaves the action unset.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * 个人禁言改变
 */
public class YXGroupPersonForbiddenChangeEvent extends YXGroupMessageEvent {
    public YXGroupPersonForbiddenChangeEvent(String groupId) {
        setGroupId(groupId);
    }
}
