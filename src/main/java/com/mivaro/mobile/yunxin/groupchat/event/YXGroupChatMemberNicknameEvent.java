/*
 * Event carrying a group member's new nickname together with the member's id and an app code, all
 * set in the constructor.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * Description:群成员 的昵称改变
 */

public class YXGroupChatMemberNicknameEvent extends YXGroupMessageEvent {

    private String appCode;
    private String friendId;
    private String memberNickname;//群昵称

    /**
     * All three strings share one type, so swapping friendId, memberNickname and appCode still
     * compiles. Callers must keep this parameter order, which differs from the field order.
     */
    public YXGroupChatMemberNicknameEvent(GroupMsgAction groupMsgAction, String friendId, String memberNickname, String appCode) {
        setGroupMsgAction(groupMsgAction);
        this.friendId = friendId;
        this.memberNickname = memberNickname;
        this.appCode = appCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }
}
