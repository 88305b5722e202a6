package com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean;

import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;

import java.util.List;

/**
 * Reply of the group QR verify request: the group the code stands for, whether the user is in it
 * already (then with the group's conversation), the join conditions and the channel the join goes
 * through. Error code "100": the code is no longer valid.
 */
public class QRCodeVerifyEntity extends BaseGroupEntity {

    private GroupInfo group;

    /**
     * With default field naming, Gson matches the JSON key "isInGroup" for this field.
     */
    private boolean isInGroup;

    /**
     * Only meaningful when isInGroup is true, per the class note. Otherwise it stays null if the
     * reply omits it.
     */
    private GroupConversationInfoEntity conversation;

    /**
     * Null, not empty, when the reply has no list, so check it before iterating.
     */
    private List<AddConditionEntity> addConditions;

    private String channel;

    public GroupInfo getGroup() {
        return group;
    }

    public boolean isInGroup() {
        return isInGroup;
    }

    public GroupConversationInfoEntity getConversation() {
        return conversation;
    }

    public List<AddConditionEntity> getAddConditions() {
        return addConditions;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * 群信息
     */
    public static class GroupInfo {

        private String groupId;

        private String groupName;

        private String groupImage;

        /**
         * The member count as a string.
         */
        private String groupMemberNum;

        private String groupIntro;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupImage() {
            return groupImage;
        }

        public String getGroupMemberNum() {
            return groupMemberNum;
        }

        public String getGroupIntro() {
            return groupIntro;
        }
    }
}
