/*
 * Stand-in for the vivo push SDK (not served here): a notification as the vendor push service
 * hands it to the app.
 */
package com.vivo.push.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage implements Serializable {
    private long msgId;
    private String title;
    private String content;
    private int notifyType;
    private int skipType;
    private String skipContent;
    private final Map<String, String> params = new HashMap<>();

    public long getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getNotifyType() { return notifyType; }
    public int getSkipType() { return skipType; }
    public String getSkipContent() { return skipContent; }
    public Map<String, String> getParams() { return params; }

    @Override
    public String toString() {
        return "UPSNotificationMessage{msgId=" + msgId + ", title=" + title + ", params=" + params + "}";
    }
}
