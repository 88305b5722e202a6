package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/**
 * Per-channel summary of the last message. msgCount is a String, not a number, so callers must
 * parse it and deal with null or non-numeric values.
 */
public class NoticeMsgEntity implements Serializable {

    private String channelId;
    private String channelName;
    private String lastMsgContent;
    private String lastMsgId;
    private String msgCount;
    private String title;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public String getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
