/*
 * Orders members for an alphabetical list: entries whose first pinyin letter is "#" sort after all
 * others, and within each group entries sort case-insensitively by getHumpPinyin.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember;

import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.Comparator;

public class PinYinComparator implements Comparator<GroupMemberEntity> {

    @Override
    public int compare(GroupMemberEntity lhs, GroupMemberEntity rhs) {
        if (lhs.getFirstPinYin().equals("#") && !rhs.getFirstPinYin().equals("#")) {
            return 1;
        } else if (!lhs.getFirstPinYin().equals("#") && rhs.getFirstPinYin().equals("#")) {
            return -1;
        } else {
            return lhs.getHumpPinyin().compareToIgnoreCase(rhs.getHumpPinyin());
        }
    }
}
