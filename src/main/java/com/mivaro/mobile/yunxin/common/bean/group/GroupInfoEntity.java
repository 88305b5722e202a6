/*
 * Holds one group's profile together with the signed-in user's own view of it, such as their card
 * name and their mute and pin settings, as a plain mutable bean. Fields are read and written
 * straight through their accessors. The only setter that alters its input is setHumpPinYin, which
 * turns a null or empty value into "#". Status flags mix types: mute, pin, state and type are
 * ints, while dismiss, quit and forbidden-talk are strings. Callers therefore test the first group
 * with numbers and the second with string equality. toString joins field values into one line for
 * logging.
 */
package com.mivaro.mobile.yunxin.common.bean.group;

import android.text.TextUtils;

/**
 * No constructor is declared. Every String starts null and every int or long starts at 0, which
 * for groupMute, groupIsTop and groupState matches the documented off or initial value. The class
 * defines no equals, so two instances with the same groupId are still different objects to
 * collections.
 */
public class GroupInfoEntity {

    /**
     * 登录用户ID
     */
    private String currentUserId;
    /**
     * 群ID
     */
    private String groupId;
    /**
     * 群名称（群成员昵称）
     */
    private String groupNickName;
    /**
     * 群网络图片路径
     */
    private String groupPortraitUrl;
    /**
     * 我在群里的群名片
     */
    private String groupMyNickName;
    /**
     * 群公告
     */
    private String groupNotice;
    /**
     * 群公告状态
     */
    private String groupNoticeState;
    /**
     * 消息免打扰，0关闭，1开启
     */
    private int groupMute;
    /**
     * 是否置顶聊天,0不开启，1开启
     */
    private int groupIsTop;
    /**
     * 创建日期
     */
    private long groupCreateTime;
    /**
     * 群用户签名
     */
    private String groupSignal;
    /**
     * 群级别
     */
    private int groupLevel;
    /**
     * 群标签
     */
    private String groupLabel;
    /**
     * 群状态 0 初始状态，1 解散状态
     */
    private int groupState;
    /**
     * 应用信息
     */
    private String groupAppcode;
    /**
     * 群公告更新时间戳
     */
    private long groupNoticeChangedTime;
    /**
     * 群消息版本
     */
    private String groupMsgVersion;
    /**
     * 群版本信息
     */
    private String groupVersions;
    /**
     * 后台群版本信息
     */
    private String groupServerVersions;
    /**
     * 群更新最近时间戳
     */
    private long groupUpdateTime;
    /**
     * 入库标志,本地使用
     */
    private String groupInAddressBook;
    /**
     * 群类型，1是临时群，2是新建群
     */
    private int groupType;
    /**
     * 是否解散：1已解散 0未解散
     */
    private String dismiss;
    /**
     * '0': 未禁言
     * '1': 禁言
     */
    private String isForbiddenTalk;
    /**
     * 是否已退群 1是 0否
     */
    private String quit;

    /**
     * 群用户数量
     */
    private String groupUserNum;

    /**
     * 欢迎词
     */
    private String groupWelcome;

    /**
     * A version string kept apart from groupVersions and groupServerVersions. Nothing in this
     * class compares or updates them together.
     */
    private String groupMemberVersion;

    private String firstPinYin;

    /**
     * Returns null if the setter was never called, because only setHumpPinYin applies the "#"
     * fallback.
     */
    public String getHumpPinYin() {
        return humpPinYin;
    }

    public void setHumpPinYin(String humpPinYin) {
        // TextUtils.isEmpty treats both null and "" as empty, so either becomes "#". A string of
        // spaces such as " " is not empty and is stored as is. For example, setHumpPinYin(null)
        // stores "#", while setHumpPinYin("AbcD") stores "AbcD".
        if (TextUtils.isEmpty(humpPinYin)) {
            humpPinYin = "#";
        }
        this.humpPinYin = humpPinYin;
    }

    /**
     * Declared after its accessors. Field order has no effect on behaviour, and the setter is the
     * only place a default is applied.
     */
    private String humpPinYin;

    public String getGroupMemberVersion() {
        return groupMemberVersion;
    }

    public void setGroupMemberVersion(String groupMemberVersion) {
        this.groupMemberVersion = groupMemberVersion;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * groupId is not checked for null or blank, and it is not used anywhere else in this class.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public String getGroupPortraitUrl() {
        return groupPortraitUrl;
    }

    public void setGroupPortraitUrl(String groupPortraitUrl) {
        this.groupPortraitUrl = groupPortraitUrl;
    }

    public String getGroupMyNickName() {
        return groupMyNickName;
    }

    public void setGroupMyNickName(String groupMyNickName) {
        this.groupMyNickName = groupMyNickName;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    /**
     * groupIntro is independent of groupNotice and groupWelcome. Setting one leaves the others
     * untouched.
     */
    public String getGroupIntro() {
        return groupIntro;
    }

    public void setGroupIntro(String groupIntro) {
        this.groupIntro = groupIntro;
    }

    /**
     * 群介绍
     */
    private String groupIntro;

    public String getGroupNoticeState() {
        return groupNoticeState;
    }

    public void setGroupNoticeState(String groupNoticeState) {
        this.groupNoticeState = groupNoticeState;
    }

    public int getGroupMute() {
        return groupMute;
    }

    /**
     * Stored as given. Values other than 0 or 1 are not rejected.
     */
    public void setGroupMute(int groupMute) {
        this.groupMute = groupMute;
    }

    public int getGroupIsTop() {
        return groupIsTop;
    }

    public void setGroupIsTop(int groupIsTop) {
        this.groupIsTop = groupIsTop;
    }

    /**
     * Timestamp fields default to 0 when unset. The class does not fix their unit, so every writer
     * and reader has to agree on it.
     */
    public long getGroupCreateTime() {
        return groupCreateTime;
    }

    public void setGroupCreateTime(long groupCreateTime) {
        this.groupCreateTime = groupCreateTime;
    }

    public String getGroupSignal() {
        return groupSignal;
    }

    public void setGroupSignal(String groupSignal) {
        this.groupSignal = groupSignal;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public int getGroupState() {
        return groupState;
    }

    /**
     * groupState and dismiss both record dissolution but are separate fields. setGroupState does
     * not change dismiss, nor the reverse, so code that writes one has to write the other to keep
     * them consistent.
     */
    public void setGroupState(int groupState) {
        this.groupState = groupState;
    }

    public String getGroupAppcode() {
        return groupAppcode;
    }

    public void setGroupAppcode(String groupAppcode) {
        this.groupAppcode = groupAppcode;
    }

    public long getGroupNoticeChangedTime() {
        return groupNoticeChangedTime;
    }

    public void setGroupNoticeChangedTime(long groupNoticeChangedTime) {
        this.groupNoticeChangedTime = groupNoticeChangedTime;
    }

    public String getGroupMsgVersion() {
        return groupMsgVersion;
    }

    public void setGroupMsgVersion(String groupMsgVersion) {
        this.groupMsgVersion = groupMsgVersion;
    }

    public String getGroupVersions() {
        return groupVersions;
    }

    public void setGroupVersions(String groupVersions) {
        this.groupVersions = groupVersions;
    }

    /**
     * groupVersions and groupServerVersions are plain strings. This class holds no logic comparing
     * the local value with the server value.
     */
    public String getGroupServerVersions() {
        return groupServerVersions;
    }

    public void setGroupServerVersions(String groupServerVersions) {
        this.groupServerVersions = groupServerVersions;
    }

    public long getGroupUpdateTime() {
        return groupUpdateTime;
    }

    public void setGroupUpdateTime(long groupUpdateTime) {
        this.groupUpdateTime = groupUpdateTime;
    }

    /**
     * Only this setter changes the marker, and no other method here reads it.
     */
    public String getGroupInAddressBook() {
        return groupInAddressBook;
    }

    public void setGroupInAddressBook(String groupInAddressBook) {
        this.groupInAddressBook = groupInAddressBook;
    }

    /**
     * 0 when never set, which matches neither documented group type.
     */
    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * Because this is a String, test it with "1".equals(getDismiss()), which also gives false when
     * the value is null.
     */
    public String getDismiss() {
        return dismiss;
    }

    public void setDismiss(String dismiss) {
        this.dismiss = dismiss;
    }

    public String getIsForbiddenTalk() {
        return isForbiddenTalk;
    }

    /**
     * The conversation bean's SessionProperty holds a flag of the same name. Nothing here keeps
     * the two in step.
     */
    public void setIsForbiddenTalk(String isForbiddenTalk) {
        this.isForbiddenTalk = isForbiddenTalk;
    }

    /**
     * Follows the same string convention as dismiss. A null value means never set and is distinct
     * from "0".
     */
    public String getQuit() {
        return quit;
    }

    public void setQuit(String quit) {
        this.quit = quit;
    }

    /**
     * The member count is text, so parse it before doing arithmetic, and expect null when it is
     * unset.
     */
    public String getGroupUserNum() {
        return groupUserNum;
    }

    public void setGroupUserNum(String groupUserNum) {
        this.groupUserNum = groupUserNum;
    }

    public String getGroupWelcome() {
        return groupWelcome;
    }

    public void setGroupWelcome(String groupWelcome) {
        this.groupWelcome = groupWelcome;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are printed bare. A null String
        // shows as 'null' and an unset number shows as 0.
        return "GroupInfoEntity{" +
                "currentUserId='" + currentUserId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupNickName='" + groupNickName + '\'' +
                ", groupPortraitUrl='" + groupPortraitUrl + '\'' +
                ", groupMyNickName='" + groupMyNickName + '\'' +
                ", groupNotice='" + groupNotice + '\'' +
                ", groupNoticeState='" + groupNoticeState + '\'' +
                ", groupMute=" + groupMute +
                ", groupIsTop=" + groupIsTop +
                ", groupCreateTime=" + groupCreateTime +
                ", groupSignal='" + groupSignal + '\'' +
                ", groupLevel=" + groupLevel +
                ", groupLabel='" + groupLabel + '\'' +
                ", groupState=" + groupState +
                ", groupAppcode='" + groupAppcode + '\'' +
                ", groupNoticeChangedTime=" + groupNoticeChangedTime +
                ", groupMsgVersion='" + groupMsgVersion + '\'' +
                ", groupVersions='" + groupVersions + '\'' +
                ", groupServerVersions='" + groupServerVersions + '\'' +
                ", groupUpdateTime=" + groupUpdateTime +
                ", groupInAddressBook='" + groupInAddressBook + '\'' +
                ", groupType=" + groupType +
                ", dismiss='" + dismiss + '\'' +
                ", isForbiddenTalk='" + isForbiddenTalk + '\'' +
                ", quit='" + quit + '\'' +
                ", groupUserNum='" + groupUserNum + '\'' +
                ", groupWelcome='" + groupWelcome + '\'' +
                '}';
    }
}
