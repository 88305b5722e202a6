/*
 * Holds one group conversation as a plain mutable bean: top-level fields for the session's id,
 * name, image, member count and read positions, plus three nested value types for the last
 * message, the per-user session flags and the members with special roles. Every accessor reads or
 * writes its field directly, with no checks or conversions, so nulls and any text pass through
 * unchanged. An unset field reads as null, or as 0 for the role int. The only behaviour beyond
 * storage is the toString methods, which concatenate field values for logging, and UserRole's
 * identity rules, which make role lists compare by user alone.
 */
package com.mivaro.mobile.yunxin.common.bean.group;

import java.util.List;
import java.util.Objects;

/**
 * No constructor is declared, so the default no-argument one is used and every field starts out
 * unset.
 */
public class GroupConversationInfoEntity {

    private String conversationId;
    private String lastModifyTime;
    private String sessionName;
    private String sessionImage;
    /**
     * The member count is text. A null here means the value was never set, not zero.
     */
    private String sessionUserNum;
    /**
     * The read position, the current sequence and the unread count are kept as strings. Anything
     * that compares or subtracts them has to parse them first, because as strings "9" sorts after
     * "10".
     */
    private String userReadSeq;
    private String currentMessageSeq;
    private String unReadNum;
    /**
     * Stays null until a caller sets it. This class never builds the nested MessageInfo or
     * SessionProperty itself.
     */
    private MessageInfo lastMessageInfo;
    private SessionProperty sessionProperty;
    private String groupWelcome;
    private String groupNote;
    /**
     * Entries compare by userId only, so List operations such as contains or indexOf match a
     * member whatever role string it carries. The list also allows two entries for the same user.
     */
    private List<UserRole> specialUsers;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getSessionImage() {
        return sessionImage;
    }

    public void setSessionImage(String sessionImage) {
        this.sessionImage = sessionImage;
    }

    public String getSessionUserNum() {
        return sessionUserNum;
    }

    public void setSessionUserNum(String sessionUserNum) {
        this.sessionUserNum = sessionUserNum;
    }

    public String getUserReadSeq() {
        return userReadSeq;
    }

    public void setUserReadSeq(String userReadSeq) {
        this.userReadSeq = userReadSeq;
    }

    public String getCurrentMessageSeq() {
        return currentMessageSeq;
    }

    public void setCurrentMessageSeq(String currentMessageSeq) {
        this.currentMessageSeq = currentMessageSeq;
    }

    public String getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(String unReadNum) {
        this.unReadNum = unReadNum;
    }

    public MessageInfo getLastMessageInfo() {
        return lastMessageInfo;
    }

    public void setLastMessageInfo(MessageInfo lastMessageInfo) {
        this.lastMessageInfo = lastMessageInfo;
    }

    public SessionProperty getSessionProperty() {
        return sessionProperty;
    }

    public void setSessionProperty(SessionProperty sessionProperty) {
        this.sessionProperty = sessionProperty;
    }
    public List<UserRole> getSpecialUsers() {
        return specialUsers;
    }

    /**
     * Keeps the caller's list object itself rather than a copy. Later changes the caller makes to
     * that list show up through getSpecialUsers, and a null argument leaves the field null.
     */
    public void setSpecialUsers(List<UserRole> specialUsers) {
        this.specialUsers = specialUsers;
    }

    public String getGroupWelcome() {
        return groupWelcome;
    }

    public void setGroupWelcome(String groupWelcome) {
        this.groupWelcome = groupWelcome;
    }

    public String getGroupNote() {
        return groupNote;
    }

    public void setGroupNote(String groupNote) {
        this.groupNote = groupNote;
    }

    @Override
    public String toString() {
        // String concatenation calls each nested object's own toString, so lastMessageInfo,
        // sessionProperty and the specialUsers list expand inline, and a null reference prints as
        // the word null.
        return "GroupConversationInfoEntity{" +
                "conversationId='" + conversationId + '\'' +
                ", lastModifyTime='" + lastModifyTime + '\'' +
                ", sessionName='" + sessionName + '\'' +
                ", sessionImage='" + sessionImage + '\'' +
                ", sessionUserNum='" + sessionUserNum + '\'' +
                ", userReadSeq='" + userReadSeq + '\'' +
                ", currentMessageSeq='" + currentMessageSeq + '\'' +
                ", unReadNum='" + unReadNum + '\'' +
                ", lastMessageInfo=" + lastMessageInfo +
                ", sessionProperty=" + sessionProperty +
                ", specialUsers=" + specialUsers +
                ", groupWelcome='" + groupWelcome + '\'' +
                '}';
    }

    /**
     * Summary of a conversation's latest message. sendTime, messageSeq and msgType are held as raw
     * text, with no parsing or validation on set.
     */
    public static class MessageInfo {

        private String userId;
        private String sendTime;
        private String nickName;
        private String messageSeq;
        private String msgType;
        private String content;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getMessageSeq() {
            return messageSeq;
        }

        public void setMessageSeq(String messageSeq) {
            this.messageSeq = messageSeq;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            // content is printed in full, so the whole message text appears in any log line that
            // includes this object.
            return "MessageInfo{" +
                    "userId='" + userId + '\'' +
                    ", sendTime='" + sendTime + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", messageSeq='" + messageSeq + '\'' +
                    ", msgType='" + msgType + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

    /**
     * Per-user flags for the session, each kept as a string as received. Only role is an int, and
     * it defaults to 0 when never set, so a role of 0 cannot be told apart from a missing one.
     */
    public static class SessionProperty {
        private String isDismiss;
        private String isForbiddenTalk;
        private String disturb;
        private String isTop;
        private String hasAt;
        private String isQuit;
        /**
         * The two view bounds are independent fields. Nothing here checks that minViewSeq is not
         * above maxViewSeq, or that either one parses as a number.
         */
        private String maxViewSeq;
        private String minViewSeq;
        private int role;

        public String getIsDismiss() {
            return isDismiss;
        }

        public void setIsDismiss(String isDismiss) {
            this.isDismiss = isDismiss;
        }

        public String getIsForbiddenTalk() {
            return isForbiddenTalk;
        }

        public void setIsForbiddenTalk(String isForbiddenTalk) {
            this.isForbiddenTalk = isForbiddenTalk;
        }

        public String getDisturb() {
            return disturb;
        }

        public void setDisturb(String disturb) {
            this.disturb = disturb;
        }

        public String getIsTop() {
            return isTop;
        }

        public void setIsTop(String isTop) {
            this.isTop = isTop;
        }

        public String getHasAt() {
            return hasAt;
        }

        public void setHasAt(String hasAt) {
            this.hasAt = hasAt;
        }

        public String getIsQuit() {
            return isQuit;
        }

        public void setIsQuit(String isQuit) {
            this.isQuit = isQuit;
        }

        public String getMaxViewSeq() {
            return maxViewSeq;
        }

        public void setMaxViewSeq(String maxViewSeq) {
            this.maxViewSeq = maxViewSeq;
        }

        public String getMinViewSeq() {
            return minViewSeq;
        }

        public void setMinViewSeq(String minViewSeq) {
            this.minViewSeq = minViewSeq;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        @Override
        public String toString() {
            return "SessionProperty{" +
                    "isDismiss='" + isDismiss + '\'' +
                    ", isForbiddenTalk='" + isForbiddenTalk + '\'' +
                    ", disturb='" + disturb + '\'' +
                    ", isTop='" + isTop + '\'' +
                    ", hasAt='" + hasAt + '\'' +
                    ", isQuit='" + isQuit + '\'' +
                    ", maxViewSeq='" + maxViewSeq + '\'' +
                    ", minViewSeq='" + minViewSeq + '\'' +
                    ", role='" + role + '\'' +
                    '}';
        }
    }

    /**
     * Pairs a user id with a role string and an app code. userRole and appCode take no part in
     * equality or hashing.
     */
    public static class UserRole {

        private String userId;
        private String userRole;
        private String appCode;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserRole() {
            return userRole;
        }

        public void setUserRole(String userRole) {
            this.userRole = userRole;
        }

        public String getAppCode() {
            return appCode;
        }

        public void setAppCode(String appCode) {
            this.appCode = appCode;
        }

        /**
         * The same member, whatever the role: a role list's removeAll keeps only the members it no
         * longer names.
         */
        @Override
        public boolean equals(Object o) {
            // A null argument or any non-UserRole fails the instanceof test and gives false. Two
            // entries whose userId is null count as equal, because Objects.equals(null, null) is
            // true.
            return o instanceof UserRole && Objects.equals(userId, ((UserRole) o).userId);
        }

        /**
         * Hashes only userId to stay consistent with equals, and a null id hashes to 0. As a
         * result a HashSet holds at most one entry per user: adding {userId "a", role "1"} after
         * {userId "a", role "2"} returns false and keeps the role "2" entry.
         */
        @Override
        public int hashCode() {
            return Objects.hashCode(userId);
        }

        @Override
        public String toString() {
            // All three fields are printed, including the role and app code that equality ignores.
            // Two entries that are equal can therefore log differently.
            return "UserRole{" +
                    "userId='" + userId + '\'' +
                    ", userRole='" + userRole + '\'' +
                    ", appCode='" + appCode + '\'' +
                    '}';
        }
    }
}
