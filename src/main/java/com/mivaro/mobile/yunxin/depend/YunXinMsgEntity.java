/*
 * Chat message record that can pass between Android components as a Parcelable. The no-arg
 * constructor gives each new message a random UUID as msgId, while the Parcel constructor restores
 * every value from the stream instead. writeToParcel and the Parcel constructor handle 20 fields
 * in one fixed order that must match exactly; progress is not among them, so a copy read back from
 * a Parcel has progress 0. The remaining methods are plain accessors and a toString that lists
 * every field.
 */
package com.mivaro.mobile.yunxin.depend;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class YunXinMsgEntity implements Parcelable {

    /**
     * 消息当前状态
     */
    private int msgStatus = -1;

    /**
     * 技能组编码
     */
    private String companyId = "-1";

    /**
     * 发送端终端类型
     */
    private String deviceType = "3";

    /**
     * 技能组类型
     */
    private String chatType = "1";

    /**
     * 消息记录id
     */
    private int id;

    /**
     * 消息id，默认为UUID
     */
    private String msgId;

    /**
     * 消息来源ID，uid
     */
    private String from;

    /**
     * 消息发送目标ID，channelId
     */
    private String to;

    /**
     * 消息所在会话ID，chatId
     */
    private String chatId;

    /**
     * 消息类型
     */
    private String msgType;

    /**
     * 消息发送时间
     */
    private long msgTime;

    /**
     * 消息阅读状态
     */
    private int readState;

    /**
     * 消息方向
     */
    private int msgDirect;

    /**
     * 最新的时间
     */
    private long lastTime;

    /**
     * 联系人编码
     */
    private String contactNo;

    /**
     * 渠道ID
     */
    private String channelId;

    /**
     * 旧的渠道ID
     */
    private String oldChannelId;

    /**
     * 消息内容
     */
    private String msgContent;

    /**
     * 消息内容(扩展)
     */
    private String msgContent1;

    /**
     * 消息发送or下载进度
     */
    private int progress;

    /**
     * 消息来源用户头像
     */
    private String msgHeaderUrl;

    /**
     * Field initializers run before this body, so the defaults of msgStatus, companyId, deviceType
     * and chatType are replaced by the parceled values, null strings included, and no UUID is
     * generated here. Reads must keep writeToParcel's order: two ints swapped in one method and
     * not the other would silently exchange their values.
     */
    public YunXinMsgEntity(Parcel in) {
        this.id = in.readInt();
        this.msgId = in.readString();
        this.from = in.readString();
        this.to = in.readString();
        this.chatId = in.readString();
        this.msgType = in.readString();
        this.msgTime = in.readLong();
        this.msgStatus = in.readInt();
        this.readState = in.readInt();
        this.companyId = in.readString();
        this.msgDirect = in.readInt();
        this.lastTime = in.readLong();
        this.contactNo = in.readString();
        this.channelId = in.readString();
        this.oldChannelId = in.readString();
        this.deviceType = in.readString();
        this.chatType = in.readString();
        this.msgContent = in.readString();
        this.msgContent1 = in.readString();
        this.msgHeaderUrl = in.readString();
    }

    /**
     * Each call draws a new random UUID string for msgId, so two entities made this way differ
     * even with equal content; lastTime starts at 0.
     */
    public YunXinMsgEntity() {
        this.msgId = UUID.randomUUID().toString();
        this.lastTime = 0;
    }

    /**
     * Returns lastTime, the same value as getLastTime.
     */
    public long lastMsgEntity() {
        return lastTime;
    }

    /**
     * 0 because no parceled field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; any new field must be written here and read in the Parcel constructor at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(msgId);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(chatId);
        dest.writeString(msgType);
        dest.writeLong(msgTime);
        dest.writeInt(msgStatus);
        dest.writeInt(readState);
        dest.writeString(companyId);
        dest.writeInt(msgDirect);
        dest.writeLong(lastTime);
        dest.writeString(contactNo);
        dest.writeString(channelId);
        dest.writeString(oldChannelId);
        dest.writeString(deviceType);
        dest.writeString(chatType);
        dest.writeString(msgContent);
        dest.writeString(msgContent1);
        dest.writeString(msgHeaderUrl);
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances; newArray returns an array
     * filled with nulls.
     */
    public static final Creator<YunXinMsgEntity> CREATOR = new Creator<YunXinMsgEntity>() {

        @Override
        public YunXinMsgEntity createFromParcel(Parcel source) {
            return new YunXinMsgEntity(source);
        }

        @Override
        public YunXinMsgEntity[] newArray(int size) {
            return new YunXinMsgEntity[size];
        }

    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Replaces the UUID set by the no-arg constructor; the new value is parceled as given, null
     * included.
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgHeaderUrl() {
        return msgHeaderUrl;
    }

    public void setMsgHeaderUrl(String msgHeaderUrl) { this.msgHeaderUrl = msgHeaderUrl; }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getMsgDirect() {
        return msgDirect;
    }

    public void setMsgDirect(int msgDirect) {
        this.msgDirect = msgDirect;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgContent1() { return msgContent1; }

    public void setMsgContent1(String msgContent1) { this.msgContent1 = msgContent1; }


    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getOldChannelId() {
        return oldChannelId;
    }

    public void setOldChannelId(String oldChannelId) {
        this.oldChannelId = oldChannelId;
    }

    /**
     * Prints all 21 fields, progress included, with msgContent and msgContent1 in full; the prefix
     * reads MsgEntity, not the class name.
     */
    @Override
    public String toString() {
        return "MsgEntity [id=" + id + ", msgId=" + msgId + ", from=" + from + ", to=" + to + ", chatId=" + chatId + ", msgType=" + msgType + ", msgTime=" + msgTime + ", msgStatus=" + msgStatus + ", readState=" + readState + ", companyId=" + companyId + ", msgDirect=" + msgDirect + ", lastTime=" + lastTime + ", contactNo=" + contactNo + ", channelId=" + channelId + ", oldChannelId=" + oldChannelId + ", deviceType=" + deviceType + ", chatType=" + chatType + ", msgContent=" + msgContent + ", msgContent1=" + msgContent1 + ", progress=" + progress + ", msgHeaderUrl=" + msgHeaderUrl + "]";
    }
}
