/*
 * Static helpers that find, test and remove group members in plain lists or the group database. A
 * member is identified by the pair of friend id and app code, and most helpers return false or
 * null, or do nothing, when either part is empty or the list is null.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.List;

public class GroupMemberCheckHelper {

    /**
     * True only when some entry matches both memberId and appCode; an empty id or app code, or a
     * null list, gives false.
     */
    public static boolean checkMemberExistByIdAndAppCode(String memberId, String appCode, List<GroupMemberEntity> members) {
        if (TextUtils.isEmpty(memberId) || TextUtils.isEmpty(appCode) || members == null) {
            return false;
        }
        for (GroupMemberEntity member : members) {
            if (memberId.equals(member.getFriendId()) && appCode.equals(member.getAppCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除群成员中的一个
     *
     * @param memberId 被删除的memberId
     * @param appCode  被删除的memberApp
     * @param members  操作的目标集合
     */
    public static void removeMember(String memberId, String appCode, List<GroupMemberEntity> members) {
        if (TextUtils.isEmpty(memberId) || TextUtils.isEmpty(appCode) || members == null) {
            return;
        }

        GroupMemberEntity removeMember = null;
        // Walks from the end so that removing index i does not shift entries not yet visited,
        // which lets every duplicate match be removed in one pass.
        for (int i = members.size() - 1; i >= 0; i--) {
            removeMember = members.get(i);
            if (memberId.equals(removeMember.getFriendId()) && appCode.equals(removeMember.getAppCode())) {
                members.remove(i);
            }
        }
    }

    /**
     * groupId is not checked here and goes straight to the database query; note the query takes
     * groupId before friendId.
     */
    public static GroupMemberEntity queryGroupMemberByIdAndAppCode(String friendId, String groupId, String currentAppCode, Context context) {
        if (TextUtils.isEmpty(friendId) || TextUtils.isEmpty(currentAppCode) || context == null) {
            return null;
        }
        return YXGroupChatDataBaseManager.queryGroupMemberByIdAndAppCode(context, groupId, friendId, currentAppCode);
    }

    /**
     * Returns the first entry whose friend id and app code both match, or null when there is none.
     */
    public static GroupMemberEntity getMemberByIdAndAppCode(String friendId, String appCode, List<GroupMemberEntity> members) {
        if (members == null || members.isEmpty() || TextUtils.isEmpty(friendId) || TextUtils.isEmpty(appCode)) {
            return null;
        }
        for (GroupMemberEntity member : members) {
            if (friendId.equals(member.getFriendId()) && appCode.equals(member.getAppCode())) {
                return member;
            }
        }
        return null;
    }

    /**
     * Only role "1" counts, so the group owner (role "2") gives false here.
     */
    public static boolean userIsManager(GroupMemberEntity userIdentity) {
        if (userIdentity == null) {
            return false;
        } else {
            // 0 群员  1 管理员  2 群主
            return "1".equals(userIdentity.getGroupMemberRole());
        }
    }

    public static boolean memberEquals(String memberId1, String memberAppCode1, String memberId2, String memberAppCode2) {
        if (TextUtils.isEmpty(memberId1) || TextUtils.isEmpty(memberId2)) {
            return false;
        }

        // Both ids must be non-empty, but app codes go through TextUtils.equals, so two null app
        // codes count as equal.
        return memberId1.equals(memberId2) && TextUtils.equals(memberAppCode1, memberAppCode2);
    }
}
