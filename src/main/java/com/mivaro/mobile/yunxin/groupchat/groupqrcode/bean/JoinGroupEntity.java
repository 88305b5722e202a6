/*
 * Response model for a join-group request, built by Gson from the response body. Success is
 * decided here by comparing the inherited error code with "0". On success the caller reads the
 * group conversation and the welcome text.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean;

import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;

public class JoinGroupEntity extends BaseGroupEntity {
    /**
     * 已经在群中
     */
    public static final String JOIN_GROUP_IS_IN_GROUP = "105";

    /**
     * 群人数已满
     */
    public static final String JOIN_GROUP_IS_FULL = "104";

    /**
     * 群不存在
     */
    public static final String JOIN_GROUP_IS_NOT_EXIST = "107";

    private static final String JOIN_SUCCESS = "0";

    /**
     * 群会话信息实体
     */
    private GroupConversationInfoEntity conversation;

    private String groupWelcome;

    @Override
    public boolean isSuccess() {
        // Only an exact "0" counts as success; a null code or any other code, such as the 104, 105
        // or 107 constants above, is a failure.
        return JOIN_SUCCESS.equals(errorCode);
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public GroupConversationInfoEntity getConversation() {
        return conversation;
    }

    public void setConversation(GroupConversationInfoEntity conversation) {
        this.conversation = conversation;
    }

    public String getGroupWelcome() {
        return groupWelcome;
    }

    public void setGroupWelcome(String groupWelcome) {
        this.groupWelcome = groupWelcome;
    }
}
