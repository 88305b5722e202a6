/*
 * Request body for pulling group messages. It carries the logged-in user, a message version, a
 * chat id and a sync flag, and it also builds the socket Header that travels with it. getHeader
 * reads `to`, so setTo has to run before the header is built. Every other header value comes from
 * app config, runtime info, the current time or a fresh UUID.
 */
package com.mivaro.mobile.yunxin.common.service.im.body;

import com.google.gson.annotations.Expose;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.io.Serializable;
import java.util.UUID;

public class PullGroupMsgBody implements Serializable {

    private static final long serialVersionUID = 6221814498818059530L;

    @Expose
    private String deviceType = "3"; //3-表示客户端
    @Expose
    private String to; //表示登陆用户的email

    /**
     * Empty strings rather than null, so Gson, which omits nulls by default, still writes
     * msgVersion and chatId when the caller sets neither.
     */
    @Expose
    private String msgVersion = "";//消息版本
    @Expose
    private String chatId = "";
    @Expose
    private String syncMsg = "2";//是否拿群离线消息 -1 拿，2 不拿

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

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    @Override
    public String toString() {
        return "PullGroupMsgBody{" +
                "deviceType='" + deviceType + '\'' +
                ", to='" + to + '\'' +
                ", msgVersion='" + msgVersion + '\'' +
                ", chatId='" + chatId + '\'' +
                '}';
    }

    /**
     * Builds a new Header on each call. The id is a random UUID, so two calls on the same body
     * give different ids, and the date is taken at call time.
     */
    public Header getHeader(){
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz("0036");
        header.setPriority("first");
        // The sender comes from `to`; if setTo was never called, the header's from is null.
        header.setFrom(to);
        // Reads the YunXinConfig singleton, so the config must be set up before a header is
        // requested.
        header.setTappCode(YunXinConfig.getInstance().getAppCode());
        header.setId(UUID.randomUUID().toString());
        header.setType("1");
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        return header;
    }

}
