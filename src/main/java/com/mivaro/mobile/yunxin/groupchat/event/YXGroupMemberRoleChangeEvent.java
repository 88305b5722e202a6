/*
 * Event listing members whose role in a group changed, each as a pair of user id and role,
 * together with the group id.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:用户角色变更
 */

public class YXGroupMemberRoleChangeEvent extends YXGroupMessageEvent {
    private List<GroupConversationInfoEntity.UserRole> userRoles;

    public YXGroupMemberRoleChangeEvent(GroupMsgAction groupMsgAction, String groupId, String role, String userId) {
        setGroupMsgAction(groupMsgAction);
        setGroupId(groupId);
        // Wraps the single change in a new one-element list, so readers of this event get a list
        // either way.
        GroupConversationInfoEntity.UserRole userRole = new GroupConversationInfoEntity.UserRole();
        userRole.setUserRole(role);
        userRole.setUserId(userId);
        this.userRoles = new ArrayList<>();
        this.userRoles.add(userRole);
    }

    public YXGroupMemberRoleChangeEvent(GroupMsgAction groupMsgAction, String groupId, List<GroupConversationInfoEntity.UserRole> userRoles) {
        setGroupMsgAction(groupMsgAction);
        setGroupId(groupId);
        // Keeps the caller's list itself, not a copy, so later changes to it show through
        // getUserRoles, and a null list stays null.
        this.userRoles = userRoles;
    }

    public List<GroupConversationInfoEntity.UserRole> getUserRoles() {
        return userRoles;
    }

}
