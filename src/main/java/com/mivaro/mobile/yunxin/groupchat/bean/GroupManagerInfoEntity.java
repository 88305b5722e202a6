/*
 * Holds a group's info entity, its member list, and its version and member count, with both of the
 * last two kept as strings exactly as set.
 */
package com.mivaro.mobile.yunxin.groupchat.bean;

import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;

import java.util.List;

/**
 * 群信息entity
 */
public class GroupManagerInfoEntity {
    private GroupInfoEntity groupInfoEntity;
    private List<GroupMemberEntity> groupMemberEntities;
    private String groupVersion;
    /**
     * This is a string, so callers must parse it before doing arithmetic. It is not derived from
     * the size of the member list.
     */
    private String groupMemberNum;

    public String getGroupVersion() {
        return groupVersion;
    }

    public String getGroupMemberNum() {
        return groupMemberNum;
    }

    public void setGroupMemberNum(String groupMemberNum) {
        this.groupMemberNum = groupMemberNum;
    }

    public void setGroupVersion(String groupVersion) {
        this.groupVersion = groupVersion;
    }

    public GroupInfoEntity getGroupInfoEntity() {
        return groupInfoEntity;
    }

    public void setGroupInfoEntity(GroupInfoEntity groupInfoEntity) {
        this.groupInfoEntity = groupInfoEntity;
    }

    /**
     * Returns the stored list reference, which is null until set.
     */
    public List<GroupMemberEntity> getGroupMemberEntities() {
        return groupMemberEntities;
    }

    public void setGroupMemberEntities(List<GroupMemberEntity> groupMemberEntities) {
        this.groupMemberEntities = groupMemberEntities;
    }

}
