/*
 * Holds one chat message with its addressing, timing, state and display fields, and answers type
 * questions by comparing msgType against fixed string codes. Instances cross Android component
 * boundaries through Parcel, where the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. They are duplicated field by field through the copy constructor or
 * copyMsgEntity. Identity rests on msgId alone, while sorting rests on lastTime. Robot cards,
 * picture links and template codes are parsed lazily from the JSON in msgContent, and the decoded
 * objects are kept in fields that the Parcel never carries.
 */
package com.mivaro.mobile.yunxin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplateCode;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotOrderItemCard;

import java.util.UUID;

import org.json.JSONObject;

/**
 * compareTo uses lastTime while equals uses msgId, so two different messages with the same
 * lastTime compare as 0 yet stay unequal; a sorted set built on compareTo would keep only one of
 * them.
 */
public class MsgEntity implements Parcelable, Comparable<MsgEntity> {
    private static final String TAG = "MsgEntity";
    /**
     * Template code that marks an appointment card inside a "142" message; only isAppointCardMsg
     * compares against it.
     */
    private final static String TYPE_TEMPLATE_SEVEN = "1007";
    protected int id;// 数据库唯一id
    protected String msgId;// 消息体id
    protected String from;// 发送人id
    protected String to;// 接收人id
    protected String chatId;// 聊天记录所属
    protected String msgType;// 消息type
    protected long msgTime;// 发送/接收 消息之间
    /**
     * Starts at -1, which is neither value in the note, so a fresh message reads as having no
     * status until one is set.
     */
    protected int msgStatus = -1;// 消息状态0:发送但未收到回执 ,1:发送且收到回执
    /**
     * Not written to the Parcel and not copied by either copy path, so unparceled messages and
     * copy-constructed ones start at 0, while copyMsgEntity leaves the target's own value in
     * place.
     */
    private int robotState = 0;// 消息机器人回答状态:0 未解决 ，1 解决
    protected int readState;// 是否已读 0未读 1已读
    protected String companyId = "-1";//商家id
    protected int msgDirect;// 0发送 1接收
    protected long lastTime;// 最近一次消息发送时间
    protected String contactNo;// 手机号
    protected String nickName;// 用户昵称
    protected String channelId;
    protected String oldChannelId;
    protected String oldChatId;
    protected String deviceType = "3";
    protected String chatType = "1";
    protected String sendMsgBizType = "0001";
    protected String msgContent;//消息内容
    protected String msgContent1;
    protected String msgHeaderUrl;//头像地址
    /**
     * Carried by both copy paths and toString but not by the Parcel, so an unparceled message has
     * progress 0.
     */
    protected int progress;
    private String appCode;
    private String atTo;
    /**
     * Neither parceled nor copied; only setTransferChannelId fills it.
     */
    private String transferChannelId;//择区渠道ID
    private long msgVersion; //消息的版本号
    protected int deleteType;//删除类型
    /**
     * Defaults to 1 and is parceled and copied, so messages keep it unless a setter changes it.
     */
    private int existDbFlag = 1; // 是否入库：0不入库，1入库
    private int readFlag = 0;  // 消息已读的场景 1：in the same page ,  0：new msg tips in chat page

    /**
     * None of the card objects below is written to the Parcel, so all are null after unparceling;
     * the copy paths share productsInfo, robotMsgTemplate and pictureChainEntity by reference and
     * leave robotOrderItemCard and channelBizInfoEntity out.
     */
    protected ProductsInfoEntity productsInfo;//ota商品卡
    protected RobotMsgTemplate robotMsgTemplate;//智能机器人 卡片信息
    protected PictureChainEntity pictureChainEntity;//图文链接类型消息
    protected RobotOrderItemCard robotOrderItemCard;//智能客服订单卡片
    protected ChannelBizInfoEntity channelBizInfoEntity;//预约订单卡片
    protected int uiState = 0; // 消息本地状态 ，1 加载  0 不加载状态
    protected int isShowTip = 0; // 是否显示tip头
    protected String showTip = "";// 显示共同tip
    protected String oldChatFlag = ""; // 是旧版本消息  true - 旧消息 false
    /**
     * Copied by both copy paths but not parceled, so it is false after unparceling; the same holds
     * for downloading.
     */
    protected boolean channelNavigationShowMoreFlag; // 查看更多入口
    protected String channelNavigationTips; //渠道导导航消息，渠道·号码
    protected String subBiz;
    protected String groupId;
    protected boolean downloading;

    /**
     * Gives each new message a random UUID as msgId, so equals and hashCode tell new messages
     * apart until setMsgId replaces it; lastTime 0 sorts it before any message with a positive
     * time.
     */
    public MsgEntity() {
        super();
        msgId = UUID.randomUUID().toString();
        lastTime = 0;
    }

    /**
     * Each read here must match the write at the same position in writeToParcel; inserting,
     * removing or reordering one side alone shifts every later value into the wrong field. Fields
     * never written keep their initializer or Java default values, and msgId comes from the Parcel
     * rather than a fresh UUID.
     */
    public MsgEntity(Parcel in) {
        id = in.readInt();
        msgId = in.readString();
        from = in.readString();
        to = in.readString();
        chatId = in.readString();
        msgType = in.readString();
        msgTime = in.readLong();
        msgStatus = in.readInt();
        readState = in.readInt();
        companyId = in.readString();
        msgDirect = in.readInt();
        lastTime = in.readLong();
        contactNo = in.readString();
        nickName = in.readString();
        channelId = in.readString();
        oldChannelId = in.readString();
        oldChatId = in.readString();
        deviceType = in.readString();
        chatType = in.readString();
        msgContent = in.readString();
        msgContent1 = in.readString();
        msgHeaderUrl = in.readString();
        appCode = in.readString();
        atTo = in.readString();
        msgVersion = in.readLong();
        existDbFlag = in.readInt();
        readFlag = in.readInt();
        uiState = in.readInt();
        isShowTip = in.readInt();
        showTip = in.readString();
        oldChatFlag = in.readString();
        channelNavigationTips = in.readString();
        // sendMsgBizType is read here, after channelNavigationTips, because that is where
        // writeToParcel writes it, not where it is declared.
        sendMsgBizType = in.readString();
        groupId = in.readString();
        subBiz = in.readString();
        deleteType = in.readInt();
    }

    /**
     * With null, the early return leaves every field at its initializer value and msgId null,
     * because the no-arg constructor that assigns a UUID is not run. Object fields such as
     * productsInfo end up shared with other, and atTo, robotState, transferChannelId,
     * robotOrderItemCard and channelBizInfoEntity are not carried over.
     */
    public MsgEntity(MsgEntity other) {
        if (other == null) {
            return;
        }
        id = other.getId();
        msgId = other.getMsgId();
        from = other.getFrom();
        to = other.getTo();
        chatId = other.getChatId();
        msgType = other.getMsgType();
        msgTime = other.getMsgTime();
        msgStatus = other.getMsgStatus();
        readState = other.getReadState();
        companyId = other.getCompanyId();
        msgDirect = other.getMsgDirect();
        lastTime = other.getLastTime();
        contactNo = other.getContactNo();
        nickName = other.getNickName();
        channelId = other.getChannelId();
        oldChannelId = other.getOldChannelId();
        oldChatId = other.getOldChatId();
        deviceType = other.getDeviceType();
        chatType = other.getChatType();
        msgContent = other.getMsgContent();
        msgContent1 = other.getMsgContent1();
        msgHeaderUrl = other.getMsgHeaderUrl();
        progress = other.getProgress();
        productsInfo = other.getProductsInfo();
        appCode = other.getAppCode();
        msgVersion = other.getMsgVersion();
        existDbFlag = other.getExistDbFlag();
        readFlag = other.getReadFlag();
        robotMsgTemplate = other.getRobotMsgTemplate();
        pictureChainEntity = other.getPictureChainEntity();
        uiState = other.getUiState();
        isShowTip = other.getIsShowTip();
        showTip = other.getShowTip();
        oldChatFlag = other.getOldChatFlag();
        channelNavigationTips = other.getChannelNavigationTips();
        channelNavigationShowMoreFlag = other.isChannelNavigationShowMoreFlag();
        downloading = other.isDownloading();
        sendMsgBizType = other.getSendMsgBizType();
        groupId = other.getGroupId();
        subBiz = other.getSubBiz();
        deleteType = other.getDeleteType();
    }

    /**
     * Overwrites this instance in place with the same field set as the copy constructor. A null
     * argument leaves it unchanged, and skipped fields such as atTo or robotOrderItemCard keep
     * this object's own values.
     */
    public void copyMsgEntity(MsgEntity msgEntity) {
        if (msgEntity == null) {
            return;
        }
        id = msgEntity.getId();
        msgId = msgEntity.getMsgId();
        from = msgEntity.getFrom();
        to = msgEntity.getTo();
        chatId = msgEntity.getChatId();
        msgType = msgEntity.getMsgType();
        msgTime = msgEntity.getMsgTime();
        msgStatus = msgEntity.getMsgStatus();
        readState = msgEntity.getReadState();
        companyId = msgEntity.getCompanyId();
        msgDirect = msgEntity.getMsgDirect();
        lastTime = msgEntity.getLastTime();
        contactNo = msgEntity.getContactNo();
        nickName = msgEntity.getNickName();
        channelId = msgEntity.getChannelId();
        oldChannelId = msgEntity.getOldChannelId();
        oldChatId = msgEntity.getOldChatId();
        deviceType = msgEntity.getDeviceType();
        chatType = msgEntity.getChatType();
        msgContent = msgEntity.getMsgContent();
        msgContent1 = msgEntity.getMsgContent1();
        msgHeaderUrl = msgEntity.getMsgHeaderUrl();
        progress = msgEntity.getProgress();
        productsInfo = msgEntity.getProductsInfo();
        appCode = msgEntity.getAppCode();
        msgVersion = msgEntity.getMsgVersion();
        existDbFlag = msgEntity.getExistDbFlag();
        readFlag = msgEntity.getReadFlag();
        robotMsgTemplate = msgEntity.getRobotMsgTemplate();
        pictureChainEntity = msgEntity.getPictureChainEntity();
        uiState = msgEntity.getUiState();
        isShowTip = msgEntity.getIsShowTip();
        showTip = (msgEntity.getShowTip());
        oldChatFlag = msgEntity.getOldChatFlag();
        channelNavigationTips = msgEntity.getChannelNavigationTips();
        channelNavigationShowMoreFlag = msgEntity.isChannelNavigationShowMoreFlag();
        downloading = msgEntity.isDownloading();
        sendMsgBizType = msgEntity.getSendMsgBizType();
        groupId = msgEntity.getGroupId();
        subBiz = msgEntity.getSubBiz();
        deleteType = msgEntity.getDeleteType();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of MsgEntity(Parcel); keep both lists in step.
        // writeString accepts null, so null strings come back as null.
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
        dest.writeString(nickName);
        dest.writeString(channelId);
        dest.writeString(oldChannelId);
        dest.writeString(oldChatId);
        dest.writeString(deviceType);
        dest.writeString(chatType);
        dest.writeString(msgContent);
        dest.writeString(msgContent1);
        dest.writeString(msgHeaderUrl);
        dest.writeString(appCode);
        dest.writeString(atTo);
        dest.writeLong(msgVersion);
        dest.writeInt(existDbFlag);
        dest.writeInt(readFlag);
        dest.writeInt(uiState);
        dest.writeInt(isShowTip);
        dest.writeString(showTip);
        dest.writeString(oldChatFlag);
        dest.writeString(channelNavigationTips);
        dest.writeString(sendMsgBizType);
        dest.writeString(groupId);
        dest.writeString(subBiz);
        dest.writeInt(deleteType);
    }

    public String getSubBiz() {
        return subBiz;
    }

    public void setSubBiz(String subBiz) {
        this.subBiz = subBiz;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getDeleteType() {
        return this.deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * Returns the same value as getLastTime, the key compareTo sorts by.
     */
    public long lastMsgEntity() {
        return lastTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String code) {
        appCode = code;
    }

    public String getTo() {
        return to;
    }

    public void setAtTo(String atTo) {
        this.atTo = atTo;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgHeaderUrl() {
        return msgHeaderUrl;
    }

    public void setMsgHeaderUrl(String msgHeaderUrl) {
        this.msgHeaderUrl = msgHeaderUrl;
    }

    public String getAtTo() {
        return atTo;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * 消息type
     */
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

    public int getRobotState() {
        return this.robotState;
    }

    public void setRobotState(int robotState) {
        this.robotState = robotState;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getTransferChannelId() {
        return transferChannelId;
    }

    public void setTransferChannelId(String transferChannelId) {
        this.transferChannelId = transferChannelId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getSendMsgBizType() {
        return sendMsgBizType;
    }

    public void setSendMsgBizType(String sendMsgBizType) {
        this.sendMsgBizType = sendMsgBizType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgContent1() {
        return msgContent1;
    }

    public void setMsgContent1(String msgContent1) {
        this.msgContent1 = msgContent1;
    }

    public int getProgress() {
        return  progress;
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

    public String getOldChatId() {
        return oldChatId;
    }

    public void setOldChatId(String oldChatId) {
        this.oldChatId = oldChatId;
    }

    public ProductsInfoEntity getProductsInfo() {
        return productsInfo;
    }

    public void setProductsInfo(ProductsInfoEntity productsInfo) {
        this.productsInfo = productsInfo;
    }

    public int getExistDbFlag() {
        return existDbFlag;
    }

    public void setExistDbFlag(int flag) {
        existDbFlag = flag;
    }

    public long getMsgVersion() {
        return msgVersion;
    }

    public void setMsgVersion(long version) {
        this.msgVersion = version;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int flag) {
        this.readFlag = flag;
    }

    public RobotMsgTemplate getRobotMsgTemplate() {
        return robotMsgTemplate;
    }

    public void setRobotMsgTemplate(RobotMsgTemplate robotMsgTemplate) {
        this.robotMsgTemplate = robotMsgTemplate;
    }

    public PictureChainEntity getPictureChainEntity() {
        return pictureChainEntity;
    }

    public void setPictureChainEntity(PictureChainEntity pictureChainEntity) {
        this.pictureChainEntity = pictureChainEntity;
    }

    public RobotOrderItemCard getRobotOrderItemCard() {
        return robotOrderItemCard;
    }

    public void setRobotOrderItemCard(RobotOrderItemCard robotOrderItemCard) {
        this.robotOrderItemCard = robotOrderItemCard;
    }

    public ChannelBizInfoEntity getChannelBizInfoEntity() {
        return channelBizInfoEntity;
    }

    public void setChannelBizInfoEntity(ChannelBizInfoEntity channelBizInfoEntity) {
        this.channelBizInfoEntity = channelBizInfoEntity;
    }

    public int getUiState() {
        return uiState;
    }

    public void setUiState(int uiState) {
        this.uiState = uiState;
    }

    public boolean isChannelNavigationShowMoreFlag() {
        return channelNavigationShowMoreFlag;
    }

    public void setChannelNavigationShowMoreFlag(boolean channelNavigationShowMoreFlag) {
        this.channelNavigationShowMoreFlag = channelNavigationShowMoreFlag;
    }

    /**
     * Equality depends only on msgId, and the getClass check means a subclass instance never
     * equals a plain MsgEntity even with the same msgId; two entities whose msgId is null count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MsgEntity msgEntity = (MsgEntity) o;

        return msgId != null ? msgId.equals(msgEntity.msgId) : msgEntity.msgId == null;
    }

    /**
     * Hashes msgId alone to agree with equals, so calling setMsgId while the object is a HashMap
     * key or HashSet member leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        return msgId != null ? msgId.hashCode() : 0;
    }

    /**
     * Includes fields that are neither parceled nor copied, such as robotState and
     * transferChannelId, and prints nested cards through their own toString.
     */
    @Override
    public String toString() {
        return "MsgEntity{" +
                "robotState=" + robotState +
                ", id=" + id +
                ", msgId='" + msgId + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", chatId='" + chatId + '\'' +
                ", msgType='" + msgType + '\'' +
                ", msgTime=" + msgTime +
                ", msgStatus=" + msgStatus +
                ", readState=" + readState +
                ", companyId='" + companyId + '\'' +
                ", msgDirect=" + msgDirect +
                ", lastTime=" + lastTime +
                ", contactNo='" + contactNo + '\'' +
                ", nickName='" + nickName + '\'' +
                ", channelId='" + channelId + '\'' +
                ", oldChannelId='" + oldChannelId + '\'' +
                ", oldChatId='" + oldChatId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", chatType='" + chatType + '\'' +
                ", sendMsgBizType='" + sendMsgBizType + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", msgContent1='" + msgContent1 + '\'' +
                ", progress=" + progress +
                ", msgHeaderUrl='" + msgHeaderUrl + '\'' +
                ", appCode='" + appCode + '\'' +
                ", atTo='" + atTo + '\'' +
                ", transferChannelId='" + transferChannelId + '\'' +
                ", msgVersion=" + msgVersion +
                ", existDbFlag=" + existDbFlag +
                ", readFlag=" + readFlag +
                ", productsInfo=" + productsInfo +
                ", robotMsgTemplate=" + robotMsgTemplate +
                ", pictureChainEntity=" + pictureChainEntity +
                ", robotOrderItemCard=" + robotOrderItemCard +
                ", channelBizInfoEntity=" + channelBizInfoEntity +
                ", uiState=" + uiState +
                ", isShowTip=" + isShowTip +
                ", showTip='" + showTip + '\'' +
                ", oldChatFlag='" + oldChatFlag + '\'' +
                ", groupId='" + groupId + '\'' +
                ", subBiz='" + subBiz + '\'' +
                ", channelNavigationTips='" + channelNavigationTips + '\'' +
                '}';
    }

    /**
     * Ascending by lastTime: with this at 100 and another at 200 the result is -1, so the smaller
     * lastTime sorts first. another must not be null, since getLastTime is called on it directly.
     */
    @Override
    public int compareTo(@NonNull MsgEntity another) {
        return Long.valueOf(lastTime).compareTo(Long.valueOf(another.getLastTime()));
    }

    /**
     * Five codes count as text; the string literal is the receiver of equals, so a null msgType
     * yields false here and in every other type check.
     */
    public boolean isTextMsg() {
        return "100".equals(msgType)
                || "110".equals(msgType)
                || "105".equals(msgType)
                || "214".equals(msgType)
                || "300".equals(msgType);
    }

    public boolean isBindManagerSuccessMsg() {
        return "2304".equals(msgType);
    }

    public boolean isImageMsg() {
        return "101".equals(msgType);
    }

    public boolean isVoiceMsg() {
        return "121".equals(msgType);
    }

    public boolean isVideoMsg() {
        return "122".equals(msgType);
    }

    public boolean isPictureChainMsg() {
        return "301".equals(msgType);
    }

    /**
     * Only the value 1 counts as received; 0 and any other value return false.
     */
    public boolean isReceiveMsg() {
        return msgDirect == 1;
    }

    /**
     * Tip shown with a time: three literal codes plus "2304", "211" and "229" through the helper
     * checks, six codes in all.
     */
    public boolean isTipMsgWithTime() {
        return "104".equals(msgType)
                || "215".equals(msgType)
                || "213".equals(msgType)
                || isBindManagerSuccessMsg()
                || isNickNameMsg()
                || isCancelMsgTip();
    }

    public boolean isNickNameMsg() {
        return "211".equals(msgType);
    }

    public boolean isCancelMsgTip() {
        return "229".equals(msgType);
    }

    /**
     * Tip shown without a time: three literal codes plus "222", "233", "204", "2303" and "302"
     * through the helpers, eight codes in all. None of them appears in the with-time set.
     */
    public boolean isTipMsgWithoutTime() {
        return "212".equals(msgType)
                || "225".equals(msgType)
                || "210".equals(msgType)
                || isAgreeTransferMsg()
                || isSuperTransferMsg()
                || isStartTransferMsg()
                || isBindCustomerManagerMsg()
                || isOfflineReplyMsg();
    }

    public boolean isAgreeTransferMsg() {
        return "222".equals(msgType);
    }

    public boolean isBindCustomerManagerMsg() {
        return "2303".equals(msgType);
    }

    public boolean isOfflineReplyMsg() {
        return "302".equals(msgType);
    }

    public boolean isSuperTransferMsg() {
        return "233".equals(msgType);
    }

    public boolean isStartTransferMsg() {
        return "204".equals(msgType);
    }

    /**
     * Decodes robotMsgTemplate only for "140" messages with content, and only while the field is
     * null. A failed decode leaves it null, so a later call parses again, and a template set
     * earlier is kept even if msgContent has since changed.
     */
    public void handleNewRobotMsg() {
        if ("140".equals(msgType)
                && !TextUtils.isEmpty(msgContent)) {
            if (robotMsgTemplate == null) {
                robotMsgTemplate = decodeRobotMsgTemplate(msgContent);
            }
        }
    }

    /**
     * Returns null for empty input, for a parse failure (caught and logged), and for JSON that
     * parses but has no dialog, so a returned template always has a non-null getDialog(). The raw
     * JSON is logged at info level before any check.
     */
    public static RobotMsgTemplate decodeRobotMsgTemplate(String msgContent) {
        SuningLog.i(TAG, "fun#decodeAfterSaleBusinessMessage json : " + msgContent);
        if(TextUtils.isEmpty(msgContent)){
            return null;
        }
        RobotMsgTemplate robotMsgTemplate = null;
        try {
            Gson gson = new Gson();
            robotMsgTemplate = gson.fromJson(msgContent, RobotMsgTemplate.class);
            if (robotMsgTemplate != null && robotMsgTemplate.getDialog() == null) {
                robotMsgTemplate = null;
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "decodeRobotMsgTemplate exception : " + e.toString());
        }
        return robotMsgTemplate;
    }

    /**
     * Same lazy pattern as handleNewRobotMsg, for "301" messages. Unlike the robot decoder, the
     * picture decoder requires no particular field in the parsed result.
     */
    public void handlePictureChainMsg(){
        if ("301".equals(msgType)
                && !TextUtils.isEmpty(msgContent)) {
            if(pictureChainEntity == null){
                pictureChainEntity = decodePictureChainJson(msgContent);
            }
        }
    }

    /**
     * Returns null on empty input or a caught parse failure; otherwise returns whatever Gson
     * produced, without checking any field.
     */
    public static PictureChainEntity decodePictureChainJson(String msgContent) {
        if (TextUtils.isEmpty(msgContent)) {
            return null;
        }
        PictureChainEntity pictureChainEntity = null;
        try {
            Gson gson = new Gson();
            pictureChainEntity = gson.fromJson(msgContent, PictureChainEntity.class);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#decodePictureChainJson exception : " + e.toString());
        }
        return pictureChainEntity;
    }

    public boolean isNewRobotMsg() {
        return "140".equals(msgType);
    }

    /**
     * For "140" messages, accepts four template codes. getRobotCode parses msgContent again on
     * every call unless robotMsgTemplate was already decoded, so decoding first through
     * handleNewRobotMsg spares the repeated parsing.
     */
    public boolean isSxyRobotMsg() {
        if ("140".equals(msgType)) {
            String code = getRobotCode();
            return "1013".equals(code)
                    || "1015".equals(code)
                    || "1016".equals(code)
                    || "1017".equals(code);
        }

        return false;
    }


    /**
     * Like isRobotFirstAskMsg, this tests msgType first, so content is parsed only for "140"
     * messages.
     */
    public boolean isRichTextMsg() {
        return "140".equals(msgType) && "2001".equals(getRobotCode());
    }

    public boolean isRobotFirstAskMsg() {
        return "140".equals(msgType) && "1024".equals(getRobotCode());
    }

    /**
     * Prefers the code of an already decoded template. Otherwise it parses msgContent into
     * RobotMsgTemplateCode on each call and keeps nothing. Content whose full template was
     * rejected for lacking a dialog still reaches this fallback and can yield a code.
     */
    private String getRobotCode() {
        return null != robotMsgTemplate
                ? robotMsgTemplate.getTemplateCode()
                : decodeRobotMsgTemplateCode(msgContent);
    }

    /**
     * Returns null for empty input, a caught parse failure or a null Gson result. Only the
     * template code is read, and the log line carries a fixed label rather than the content.
     */
    public static String decodeRobotMsgTemplateCode(String msgContent) {
        RobotMsgTemplateCode robotMsgTemplateCode = null;
        SuningLog.i(TAG, "fun#decodeRobotMsgTemplateCode json : ");
        if (TextUtils.isEmpty(msgContent)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            robotMsgTemplateCode = gson.fromJson(msgContent, RobotMsgTemplateCode.class);
            if (robotMsgTemplateCode != null) {
                return robotMsgTemplateCode.getTemplateCode();
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "decodeRobotMsgTemplateCode exception : " + e.toString());
        }
        return null;
    }

    public boolean isGoodsMsg() {
        return "216".equals(msgType);
    }

    public boolean isProductProjectionMsg() {
        return "226".equals(msgType);
    }

    public boolean isChannelNavigationViewMsg() {
        return "1000".equals(msgType);
    }

    public boolean isXiaoBingMsg() {
        return "128".equals(msgType);
    }

    public boolean isNewRobotGoodsMsg() {
        return "141".equals(msgType);
    }

    public boolean isOTOMsg() {
        return "142".equals(msgType);
    }

    public boolean isEvaluateMsg() {
        return "102".equals(msgType);
    }

    public boolean isEvaluateSuccessMsg() {
        return "227".equals(msgType);
    }

    public boolean isOrderCardMsg() {
        return "131".equals(msgType);
    }

    /**
     * Only "142" messages qualify. msgContent is parsed with org.json on every call and its
     * templateCode compared with TYPE_TEMPLATE_SEVEN; bad JSON or a missing key yields "" and
     * therefore false.
     */
    public boolean isAppointCardMsg() {
        if (isOTOMsg()) {
            return TYPE_TEMPLATE_SEVEN.equals(decodeTemplateTypeFromJsonStr(msgContent));
        }

        return false;
    }

    /**
     * Returns "" rather than null for empty input, unparsable JSON (caught and logged) or a
     * missing templateCode key, since optString falls back to an empty string. A numeric value
     * comes back in string form, e.g. {"templateCode":1007} gives "1007".
     */
    public static String decodeTemplateTypeFromJsonStr(String msgContent) {
        if (TextUtils.isEmpty(msgContent)) return "";
        String templateType = "";
        try {
            JSONObject contentJson = new JSONObject(msgContent);
            templateType = contentJson.optString("templateCode");
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#decodeTemplateFromJsonStr exception : " + e.toString());
        }
        return templateType;
    }

    public boolean isOrderConfirmMsg() {
        return "305".equals(msgType);
    }

    public int getIsShowTip() {
        return isShowTip;
    }

    public void setIsShowTip(int isShowTip) {
        this.isShowTip = isShowTip;
    }

    public String getShowTip() {
        return showTip;
    }

    public void setShowTip(String showTip) {
        this.showTip = showTip;
    }

    public String getOldChatFlag() {
        return oldChatFlag;
    }

    public void setOldChatFlag(String oldChatFlag) {
        this.oldChatFlag = oldChatFlag;
    }

    public String getChannelNavigationTips() {
        return channelNavigationTips;
    }

    public void setChannelNavigationTips(String channelNavigationTips) {
        this.channelNavigationTips = channelNavigationTips;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * Rebuilds instances through the Parcel constructor, so anything parceled comes back as a
     * plain MsgEntity; newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<MsgEntity> CREATOR = new Parcelable.Creator<MsgEntity>() {
        public MsgEntity[] newArray(int size) {
            return new MsgEntity[size];
        }

        public MsgEntity createFromParcel(Parcel in) {
            return new MsgEntity(in);
        }
    };

}
