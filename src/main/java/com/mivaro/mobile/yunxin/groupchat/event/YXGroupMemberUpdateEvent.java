package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * 群成员的用户名、头像或群昵称有更新
 */
public class YXGroupMemberUpdateEvent extends YXGroupMessageEvent {

    private String userId;

    private String userName;

    private String avatar;

    private String nickName;

    /**
     * groupId is not set here. Name, avatar and nickname stay null unless set, so null means the
     * event did not supply them.
     */
    public YXGroupMemberUpdateEvent(GroupMsgAction groupMsgAction, String userId) {
        setGroupMsgAction(groupMsgAction);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
