/*
 * Request body for pulling a user's messages, written through its @Expose fields. Callers set `to`
 * and msgVersion; the sync flag and device type keep their defaults unless changed. isSynArrive
 * has no setter, so this class always sends "1" for it.
 */
package com.mivaro.mobile.yunxin.common.service.im.body;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PullMsgBody implements Serializable {

    private static final long serialVersionUID = 6221814498818059530L;

    @Expose
    private String deviceType = "3"; //3-表示客户端
    @Expose
    private String to; //表示登陆用户的email

    /**
     * Empty rather than null, so the JSON still holds msgVersion when no version is known yet.
     */
    @Expose
    private String msgVersion = "";//消息版本
    @Expose
    private String syncMsg = "2";//是否拿群离线消息 -1 拿，2 不拿
    /**
     * Present in serialization and toString but without accessors, so it can only change through
     * reflection or deserialization.
     */
    @Expose
    private String isSynArrive = "1";

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgVersion() {
        return msgVersion;
    }

    public void setMsgVersion(String msgVersion) {
        this.msgVersion = msgVersion;
    }

    public String getSyncMsg() {
        return syncMsg;
    }

    public void setSyncMsg(String syncMsg) {
        this.syncMsg = syncMsg;
    }

    @Override
    public String toString() {
        return "PullMsgBody{" +
                "deviceType='" + deviceType + '\'' +
                ", to='" + to + '\'' +
                ", msgVersion='" + msgVersion + '\'' +
                ", syncMsg='" + syncMsg + '\'' +
                ", isSynArrive='" + isSynArrive + '\'' +
                '}';
    }
}
