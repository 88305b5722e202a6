package com.mivaro.mobile.yunxin.groupchat.event;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;

/**
 * 群成员变化: changeType 0 加入, 1 离开; 带上提示消息和变化后的人数
 */
public class YXGroupMemberChangeEvent extends YXGroupMessageEvent {

    /**
     * 0 means join and 1 means leave, per the class note; no value is checked here.
     */
    private int changeType;
    private String userId;
    private String appCode;
    private MsgEntity msgEntity;
    /**
     * The count as a string, so parse it before doing arithmetic.
     */
    private String memberNum;

    /**
     * User, appCode, message and member count stay null until their setters run.
     */
    public YXGroupMemberChangeEvent(GroupMsgAction groupMsgAction, String groupId, int changeType) {
        setGroupMsgAction(groupMsgAction);
        setGroupId(groupId);
        this.changeType = changeType;
    }

    public int getChangeType() {
        return changeType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public MsgEntity getMsgEntity() {
        return msgEntity;
    }

    public void setMsgEntity(MsgEntity msgEntity) {
        this.msgEntity = msgEntity;
    }

    public String getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }
}
