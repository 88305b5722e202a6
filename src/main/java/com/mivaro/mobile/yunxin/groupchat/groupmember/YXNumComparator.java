/*
 * Orders members by role, highest first: for roles "2" and "0", 0 - 2 = -2, so the role "2" member
 * sorts ahead. A role that is not an integer makes parseInt throw NumberFormatException.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember;

import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.Comparator;

public class YXNumComparator implements Comparator<GroupMemberEntity> {


    @Override
    public int compare(GroupMemberEntity o1, GroupMemberEntity o2) {
        int i;
        if (o1.getGroupMemberRole() == o2.getGroupMemberRole()) {
            i = 0;
        } else {
            i = Integer.parseInt(o2.getGroupMemberRole()) - Integer.parseInt(o1.getGroupMemberRole());
        }
        return i;
    }
}
