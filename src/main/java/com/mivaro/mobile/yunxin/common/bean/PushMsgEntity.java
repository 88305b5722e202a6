/*
 * Carries one message's data as a subclass of MsgEntity, adding thirty-three fields held as plain
 * strings and ints, and lets Android pass it between components as a Parcelable. A new instance
 * built directly gets a random UUID string as its msgId. One rebuilt through CREATOR instead takes
 * every value, inherited fields included, from the Parcel in the exact order writeToParcel wrote
 * them. The rest of the class is direct get/set access with no checks, an equality test that looks
 * only at class and getId(), and a toString over the subclass fields.
 */
package com.mivaro.mobile.yunxin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class PushMsgEntity extends MsgEntity {

    /**
     * Android calls createFromParcel to rebuild an instance from a Parcel and newArray to allocate
     * a typed array of the requested size; the field must stay public static and named CREATOR for
     * the platform to find it.
     */
    public static final Creator<PushMsgEntity> CREATOR = new Creator<PushMsgEntity>() {
        public PushMsgEntity[] newArray(int size) {
            return new PushMsgEntity[size];
        }

        public PushMsgEntity createFromParcel(Parcel parcel) {
            return new PushMsgEntity(parcel);
        }
    };

    /**
     * These fields start as null and stay so until a setter or the Parcel constructor fills them;
     * nothing in this class validates or parses them, so values such as expireTime or isExpired
     * remain raw strings in whatever format the writer chose.
     */
    private String msgTitle;
    private String msgImgs;
    private String msgAction;
    private String pushMsgAction;
    private String msgPath;
    private String pushMsgPath;
    private String msgParams;
    private String pushMsgParams;
    private String msgExpiredLabel;
    private String msgExpiredDetailFlag;
    private String msgTimeToLive;
    private String msgExpiredMark;
    private String msgTemplet;
    private String expireTime;
    private String isExpired;
    /**
     * Starts at 0; carried as an int in the Parcel, between msgTime and msgExpand.
     */
    private int isSilent;
    private String msgExpand;
    /**
     * The "1" default holds only for objects made with the no-arg constructor; the Parcel
     * constructor overwrites it with whatever was written, which may be null.
     */
    private String isDisplay = "1";
    /**
     * These four start as empty strings, so a fresh object prints '' for them in toString instead
     * of null; a setter or Parcel value of null still replaces the default.
     */
    private String pushContent = "";
    private String msgItems = "";
    private String msgRemark = "";
    private String msgSound = "";
    /**
     * Starts at 0; written right after msgSound and before categoryType, even though categoryType
     * is declared four fields later.
     */
    private int subscriptionType;
    private String subscriptionLogo;
    private String subscriptionName;
    private String shopCode;
    private int categoryType;
    /**
     * Empty-string defaults, handled like pushContent above.
     */
    private String pushTitle = "";
    private String pushImage = "";
    private String msgDetailLabel = "";
    private String pushExpireTime = "";
    private String pushType = "";
    /**
     * Starts at 0 and travels as the last int in the Parcel, just before subscriptionLogo,
     * subscriptionName and shopCode.
     */
    private int pushContactType = 0;

    /**
     * Runs MsgEntity's no-arg constructor, then replaces msgId with UUID.randomUUID().toString(),
     * a 36-character hyphenated value, so two objects built here get different msgId strings; the
     * Parcel constructor skips this and keeps the msgId that was written.
     */
    public PushMsgEntity() {
        super();
        msgId = UUID.randomUUID().toString();
    }

    /**
     * Each accessor that follows reads or writes one field with no null check, trimming or copy;
     * passing null to a setter stores null, which toString prints as 'null' and writeToParcel
     * writes as a null string.
     */
    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgImgs() {
        return msgImgs;
    }

    public void setMsgImgs(String msgImgs) {
        this.msgImgs = msgImgs;
    }

    public String getMsgAction() {
        return msgAction;
    }

    public void setMsgAction(String msgAction) {
        this.msgAction = msgAction;
    }

    public String getPushMsgAction() {
        return pushMsgAction;
    }

    public void setPushMsgAction(String pushMsgAction) {
        this.pushMsgAction = pushMsgAction;
    }

    public String getMsgPath() {
        return msgPath;
    }

    public void setMsgPath(String msgPath) {
        this.msgPath = msgPath;
    }

    public String getPushMsgPath() {
        return pushMsgPath;
    }

    public void setPushMsgPath(String pushMsgPath) {
        this.pushMsgPath = pushMsgPath;
    }

    public String getMsgParams() {
        return msgParams;
    }

    public void setMsgParams(String msgParams) {
        this.msgParams = msgParams;
    }

    public String getPushMsgParams() {
        return pushMsgParams;
    }

    public void setPushMsgParams(String pushMsgParams) {
        this.pushMsgParams = pushMsgParams;
    }

    public String getMsgTemplet() {
        return msgTemplet;
    }

    public void setMsgTemplet(String msgTemplet) {
        this.msgTemplet = msgTemplet;
    }

    public String getMsgExpand() {
        return msgExpand;
    }

    public void setMsgExpand(String msgExpand) {
        this.msgExpand = msgExpand;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    public int getIsSilent() {
        return isSilent;
    }

    public void setIsSilent(int isSilent) {
        this.isSilent = isSilent;
    }

    public String getMsgExpiredLabel() {
        return msgExpiredLabel;
    }

    public void setMsgExpiredLabel(String msgExpiredLabel) {
        this.msgExpiredLabel = msgExpiredLabel;
    }

    public String getMsgExpiredDetailFlag() {
        return msgExpiredDetailFlag;
    }

    public void setMsgExpiredDetailFlag(String msgExpiredDetailFlag) {
        this.msgExpiredDetailFlag = msgExpiredDetailFlag;
    }

    public String getMsgTimeToLive() {
        return msgTimeToLive;
    }

    public void setMsgTimeToLive(String msgTimeToLive) {
        this.msgTimeToLive = msgTimeToLive;
    }

    public String getMsgExpiredMark() {
        return msgExpiredMark;
    }

    public void setMsgExpiredMark(String msgExpiredMark) {
        this.msgExpiredMark = msgExpiredMark;
    }

    /**
     * Returns "1" until setIsDisplay or the Parcel constructor changes it.
     */
    public String getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(String isDisplay) {
        this.isDisplay = isDisplay;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getMsgItems() {
        return msgItems;
    }

    public void setMsgItems(String msgItems) {
        this.msgItems = msgItems;
    }

    public String getMsgRemark() {
        return msgRemark;
    }

    public void setMsgRemark(String msgRemark) {
        this.msgRemark = msgRemark;
    }

    public String getMsgSound() {
        return msgSound;
    }

    public void setMsgSound(String msgSound) {
        this.msgSound = msgSound;
    }

    public int getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(int subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushImage() {
        return pushImage;
    }

    public void setPushImage(String pushImage) {
        this.pushImage = pushImage;
    }

    public String getMsgDetailLabel() {
        return msgDetailLabel;
    }

    public void setMsgDetailLabel(String msgDetailLabel) {
        this.msgDetailLabel = msgDetailLabel;
    }

    public String getPushExpireTime() {
        return pushExpireTime;
    }

    public void setPushExpireTime(String pushExpireTime) {
        this.pushExpireTime = pushExpireTime;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public int getPushContactType() {
        return pushContactType;
    }

    public void setPushContactType(int pushContactType) {
        this.pushContactType = pushContactType;
    }

    public String getSubscriptionLogo() {
        return subscriptionLogo;
    }

    public void setSubscriptionLogo(String subscriptionLogo) {
        this.subscriptionLogo = subscriptionLogo;
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    public void setSubscriptionName(String subscriptionName) {
        this.subscriptionName = subscriptionName;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    /**
     * Reads 40 values in the exact sequence writeToParcel writes them: the inherited id, msgId and
     * channelId first, the inherited msgContent and msgContent1 after msgTitle, and the inherited
     * readState and msgTime after isExpired. MsgEntity's no-arg constructor and the field defaults
     * run first, and every read below overwrites them.
     */
    public PushMsgEntity(Parcel parcel) {
        id = parcel.readInt();
        msgId = parcel.readString();
        channelId = parcel.readString();
        msgTitle = parcel.readString();
        msgContent = parcel.readString();
        msgContent1 = parcel.readString();
        msgImgs = parcel.readString();
        msgAction = parcel.readString();
        msgPath = parcel.readString();
        msgParams = parcel.readString();
        // The push variants come after msgPath and msgParams here, which is not the declaration
        // order; only the match with writeToParcel matters.
        pushMsgAction = parcel.readString();
        pushMsgPath = parcel.readString();
        pushMsgParams = parcel.readString();
        msgExpiredLabel = parcel.readString();
        msgExpiredDetailFlag = parcel.readString();
        msgTimeToLive = parcel.readString();
        msgExpiredMark = parcel.readString();
        msgTemplet = parcel.readString();
        expireTime = parcel.readString();
        isExpired = parcel.readString();
        // Type as well as position must match: readState is an int and msgTime a long, so reading
        // msgTime with readInt would misalign every later read and scramble the rest of the
        // object.
        readState = parcel.readInt();
        msgTime = parcel.readLong();
        isSilent = parcel.readInt();
        msgExpand = parcel.readString();
        isDisplay = parcel.readString();
        pushContent = parcel.readString();
        msgItems = parcel.readString();
        msgRemark = parcel.readString();
        msgSound = parcel.readString();
        subscriptionType = parcel.readInt();
        categoryType = parcel.readInt();
        pushTitle = parcel.readString();
        pushImage = parcel.readString();
        msgDetailLabel = parcel.readString();
        pushExpireTime = parcel.readString();
        pushType = parcel.readString();
        pushContactType = parcel.readInt();
        subscriptionLogo = parcel.readString();
        subscriptionName = parcel.readString();
        shopCode = parcel.readString();
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the inherited fields itself without calling super.writeToParcel, so a field added
        // here or in MsgEntity must be written here and read in the Parcel constructor at the same
        // position; for example, a new string written after shopCode needs a readString after
        // shopCode there.
        parcel.writeInt(id);
        parcel.writeString(msgId);
        parcel.writeString(channelId);
        parcel.writeString(msgTitle);
        parcel.writeString(msgContent);
        parcel.writeString(msgContent1);
        parcel.writeString(msgImgs);
        parcel.writeString(msgAction);
        parcel.writeString(msgPath);
        parcel.writeString(msgParams);
        parcel.writeString(pushMsgAction);
        parcel.writeString(pushMsgPath);
        parcel.writeString(pushMsgParams);
        parcel.writeString(msgExpiredLabel);
        parcel.writeString(msgExpiredDetailFlag);
        parcel.writeString(msgTimeToLive);
        parcel.writeString(msgExpiredMark);
        parcel.writeString(msgTemplet);
        parcel.writeString(expireTime);
        parcel.writeString(isExpired);
        parcel.writeInt(readState);
        parcel.writeLong(msgTime);
        parcel.writeInt(isSilent);
        parcel.writeString(msgExpand);
        parcel.writeString(isDisplay);
        parcel.writeString(pushContent);
        parcel.writeString(msgItems);
        parcel.writeString(msgRemark);
        parcel.writeString(msgSound);
        parcel.writeInt(subscriptionType);
        parcel.writeInt(categoryType);
        parcel.writeString(pushTitle);
        parcel.writeString(pushImage);
        parcel.writeString(msgDetailLabel);
        parcel.writeString(pushExpireTime);
        parcel.writeString(pushType);
        parcel.writeInt(pushContactType);
        parcel.writeString(subscriptionLogo);
        parcel.writeString(subscriptionName);
        parcel.writeString(shopCode);
    }

    /**
     * Returns true for the same reference. Otherwise both must have the same runtime class and
     * getId() must give the same value for both under the != test. msgId and every other field are
     * ignored, so two instances with id 5 but different titles count as equal.
     */
    public boolean equals(PushMsgEntity obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (getId() != obj.getId()) {
            return false;
        }
        return true;
    }

    /**
     * Lists only the fields declared in this class, in declaration order; inherited values such as
     * id, msgId, msgContent and msgTime do not appear, so two different messages can print
     * identically.
     */
    @Override
    public String toString() {
        return "PushMsgEntity{" +
                "msgTitle='" + msgTitle + '\'' +
                ", msgImgs='" + msgImgs + '\'' +
                ", msgAction='" + msgAction + '\'' +
                ", pushMsgAction='" + pushMsgAction + '\'' +
                ", msgPath='" + msgPath + '\'' +
                ", pushMsgPath='" + pushMsgPath + '\'' +
                ", msgParams='" + msgParams + '\'' +
                ", pushMsgParams='" + pushMsgParams + '\'' +
                ", msgExpiredLabel='" + msgExpiredLabel + '\'' +
                ", msgExpiredDetailFlag='" + msgExpiredDetailFlag + '\'' +
                ", msgTimeToLive='" + msgTimeToLive + '\'' +
                ", msgExpiredMark='" + msgExpiredMark + '\'' +
                ", msgTemplet='" + msgTemplet + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", isExpired='" + isExpired + '\'' +
                ", isSilent=" + isSilent +
                ", msgExpand='" + msgExpand + '\'' +
                ", isDisplay='" + isDisplay + '\'' +
                ", pushContent='" + pushContent + '\'' +
                ", msgItems='" + msgItems + '\'' +
                ", msgRemark='" + msgRemark + '\'' +
                ", msgSound='" + msgSound + '\'' +
                ", subscriptionType=" + subscriptionType +
                ", subscriptionLogo='" + subscriptionLogo + '\'' +
                ", subscriptionName='" + subscriptionName + '\'' +
                ", shopCode='" + shopCode + '\'' +
                ", categoryType=" + categoryType +
                ", pushTitle='" + pushTitle + '\'' +
                ", pushImage='" + pushImage + '\'' +
                ", msgDetailLabel='" + msgDetailLabel + '\'' +
                ", pushExpireTime='" + pushExpireTime + '\'' +
                ", pushType='" + pushType + '\'' +
                ", pushContactType=" + pushContactType +
                '}';
    }
}
