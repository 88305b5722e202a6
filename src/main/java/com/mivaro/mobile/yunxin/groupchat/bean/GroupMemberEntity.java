/*
 * Describes one member of a group and can be passed between Android components as a Parcelable.
 * Parceling writes thirteen strings and then one byte in a fixed order, and the Parcel constructor
 * reads them back in the same order, so both lists must change together. The first pinyin letter
 * is derived again from humpPinYin each time it is read.
 */
package com.mivaro.mobile.yunxin.groupchat.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 群成员信息entity
 */
public class GroupMemberEntity implements Parcelable {

    /**
     * getFirstPinYin recomputes this from humpPinYin, so a value set directly is replaced on the
     * next read.
     */
    private String firstPinYin;
    private String humpPinYin;
    /**
     * These three fields are public, so other code can change them without going through the
     * setters.
     */
    public String groupMemberRole;
    public String groupMemberPortraitUrl;
    public String name;
    private String userName;
    private String isRobot;
    /**
     * 群成员id
     */
    private String friendId;
    /***
     * 当前用户id
     **/
    private String currentUserId;
    /**
     * 群id
     */
    private String groupId;

    private String appCode;

    private String isMemberForbidden;

    private String memberState;

    /**
     * Parceled as one byte, 1 for true and 0 for false.
     */
    private boolean atSelected;

    public boolean isAtSelected() {
        return atSelected;
    }

    public void setAtSelected(boolean atSelected) {
        this.atSelected = atSelected;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getIsMemberForbidden() {
        return isMemberForbidden;
    }

    public void setIsMemberForbidden(String isMemberForbidden) {
        this.isMemberForbidden = isMemberForbidden;
    }

    public String getMemberState() {
        return memberState;
    }

    public void setMemberState(String memberState) {
        this.memberState = memberState;
    }


    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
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

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public GroupMemberEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A mismatch would shift
     * every later value into the wrong field.
     */
    protected GroupMemberEntity(Parcel in) {
        name = in.readString();
        groupMemberPortraitUrl = in.readString();
        groupMemberRole = in.readString();
        humpPinYin = in.readString();
        firstPinYin = in.readString();
        friendId = in.readString();
        currentUserId = in.readString();
        groupId = in.readString();
        appCode = in.readString();
        isMemberForbidden = in.readString();
        memberState = in.readString();
        userName = in.readString();
        isRobot = in.readString();
        // Any nonzero byte reads as true.
        atSelected = in.readByte() != 0;
    }

    public static final Creator<GroupMemberEntity> CREATOR = new Creator<GroupMemberEntity>() {
        @Override
        public GroupMemberEntity createFromParcel(Parcel in) {
            return new GroupMemberEntity(in);
        }

        @Override
        public GroupMemberEntity[] newArray(int size) {
            return new GroupMemberEntity[size];
        }
    };

    public String getGroupMemberRole() {
        return groupMemberRole;
    }

    public void setGroupMemberRole(String groupMemberRole) {
        this.groupMemberRole = groupMemberRole;
    }

    public String getGroupMemberPortraitUrl() {
        return groupMemberPortraitUrl;
    }

    public void setGroupMemberPortraitUrl(String groupMemberPortraitUrl) {
        this.groupMemberPortraitUrl = groupMemberPortraitUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getHumpPinyin() {
        return this.humpPinYin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIsRobot() {
        return this.isRobot;
    }

    public void setIsRobot(String isRobot) {
        this.isRobot = isRobot;
    }

    /**
     * A null or empty value is stored as "#", so a member set through here never has an empty
     * humpPinYin.
     */
    public void setHumpPinYin(String humpPinYin) {
        this.humpPinYin = TextUtils.isEmpty(humpPinYin) ? "#" : humpPinYin;
    }

    /**
     * Takes the first character of humpPinYin, uppercases it and keeps it only if it is a letter
     * from A to Z. Otherwise, or when humpPinYin is empty, the result is "#". For example,
     * "zhangSan" gives "Z" and "9lives" gives "#". The result is also stored in firstPinYin, and
     * writeToParcel writes whatever that field last held.
     */
    public String getFirstPinYin() {
        if (!TextUtils.isEmpty(humpPinYin)) {
            firstPinYin = humpPinYin.substring(0, 1).toUpperCase();
            if (!firstPinYin.matches("[A-Z]")) {
                firstPinYin = "#";
            }
        } else {
            firstPinYin = "#";
        }
        return firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }

    @Override
    public int describeContents() {
        // No file descriptors are parceled, so no content flags are set.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(groupMemberPortraitUrl);
        dest.writeString(groupMemberRole);
        dest.writeString(humpPinYin);
        dest.writeString(firstPinYin);
        dest.writeString(friendId);
        dest.writeString(currentUserId);
        dest.writeString(groupId);
        dest.writeString(appCode);
        dest.writeString(isMemberForbidden);
        dest.writeString(memberState);
        dest.writeString(userName);
        dest.writeString(isRobot);
        dest.writeByte((byte) (atSelected ? 1 : 0));
    }
}
