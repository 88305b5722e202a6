package com.mivaro.mobile.yunxin.groupchat.bean;

/**
 * 群公告: 内容、发布人(用户 id 和 app code)和发布时间; 以 Gson 的 JSON 存为群的 group_notice
 */
public class GroupNoticeEntity {

    /**
     * Field names are the JSON keys Gson reads in decodeGroupNotice, so renaming one stops stored
     * notices from decoding.
     */
    private String noteContent;

    private String userId;

    private String userAppCode;

    /**
     * Kept as the text from the JSON; no time format is parsed here.
     */
    private String publishTime;

    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAppCode() {
        return userAppCode;
    }

    public void setUserAppCode(String userAppCode) {
        this.userAppCode = userAppCode;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
