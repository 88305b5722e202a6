/*
 * Holds one subscription entry for a user: codes, names, type and state ints, category data and an
 * unread count, plus in-memory links to the newest PushMsgEntity and to a parent
 * ConversationEntity. getLastMsgTime and getParentId read through those links and fall back to 0
 * and an empty string when they are unset. Parcelling carries only 16 of the 23 fields, so the
 * links, display flags, welcomes, appCode and eventType come back at their defaults after a round
 * trip. Instances sort by subscriptionCode.
 */
package com.mivaro.mobile.yunxin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscriptionEntity implements Parcelable, Comparable<SubscriptionEntity> {

    private String currentUserId; // 用户id
    private String subscriptionCode; // 实例id
    private int subscriptionType; // 实例类型
    private String subscriptionTypeName;//类型名称
    private String subscriptionLogo;//服务号头像
    private String subscriptionName;//服务号名称
    private String subscriptionDesc;//服务号描述
    private int subscriptionState;//实例状态
    private int unReadShowType;//未读消息
    private long lastUpdateTime;//最后修改时间
    private String categoryId; // 目录id
    private int categoryType; // 目录类型
    private int deleteState; // 服务号删除标准
    private String shopCode; // 门店号
    private String subscriptionTag; // 扩展字段

    /**
     * Not written to the Parcel, so it is null after a round trip and getLastMsgTime then returns
     * 0.
     */
    private PushMsgEntity lastMsgEntity;

    /**
     * Starts false and is not parcelled.
     */
    private boolean isShowTag;

    /**
     * Held only in memory; getParentId reads its contactId.
     */
    private ConversationEntity parent;
    /**
     * Set only through setShowParentId, separately from parent; it is not parcelled, but this
     * initializer also runs in the Parcel constructor, so a rebuilt object has "" here.
     */
    private String showParentId = "";

    /**
     * welcomes, appCode and eventType are also left out of the Parcel and come back as null, null
     * and 0.
     */
    private String welcomes;

    private String appCode;
    private int eventType;

    /**
     * Starts at 0; unlike the fields just above it is parcelled, as the last int.
     */
    private int unReadMsgCount = 0;

    public SubscriptionEntity() {
    }

    /**
     * Returns the latest message's msgTime, or 0 when no message is set; for example, an entry
     * whose lastMsgEntity has msgTime 1700 returns 1700.
     */
    public long getLastMsgTime() {
        return lastMsgEntity == null ? 0 : lastMsgEntity.getMsgTime();
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getSubscriptionCode() {
        return subscriptionCode;
    }

    public void setSubscriptionCode(String subscriptionCode) {
        this.subscriptionCode = subscriptionCode;
    }

    public int getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(int subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public String getSubscriptionTypeName() {
        return subscriptionTypeName;
    }

    public void setSubscriptionTypeName(String subscriptionTypeName) {
        this.subscriptionTypeName = subscriptionTypeName;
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

    public String getSubscriptionDesc() {
        return subscriptionDesc;
    }

    public void setSubscriptionDesc(String subscriptionDesc) {
        this.subscriptionDesc = subscriptionDesc;
    }

    public int getSubscriptionState() {
        return subscriptionState;
    }

    public void setSubscriptionState(int subscriptionState) {
        this.subscriptionState = subscriptionState;
    }

    public int getUnReadShowType() {
        return unReadShowType;
    }

    public void setUnReadShowType(int unReadShowType) {
        this.unReadShowType = unReadShowType;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public int getDeleteState() {
        return deleteState;
    }

    public void setDeleteState(int deleteState) {
        this.deleteState = deleteState;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getSubscriptionTag() {
        return subscriptionTag;
    }

    public void setSubscriptionTag(String subscriptionTag) {
        this.subscriptionTag = subscriptionTag;
    }

    /**
     * Returns the stored PushMsgEntity typed as MsgEntity, so callers need a cast to reach
     * push-specific getters such as getPushTitle; the setter accepts only a PushMsgEntity.
     */
    public MsgEntity getLastMsgEntity() {
        return lastMsgEntity;
    }

    public void setLastMsgEntity(PushMsgEntity entity) {
        this.lastMsgEntity = entity;
    }

    public boolean getIsShowTag() {
        return isShowTag;
    }

    public void setIsShowTag(boolean isShow) {
        this.isShowTag = isShow;
    }

    public ConversationEntity getParent() {
        return parent;
    }

    public void setParent(ConversationEntity parent) {
        this.parent = parent;
    }

    /**
     * Returns "" when parent is unset, otherwise whatever the parent's getContactId returns;
     * showParentId is not consulted.
     */
    public String getParentId() {
        return parent == null ? "" : getParent().getContactId();
    }

    public String getShowParentId() {
        return showParentId;
    }

    public void setShowParentId(String string) {
        this.showParentId = string;
    }

    public String getWelcomes() {
        return welcomes;
    }

    public void setWelcomes(String welcomes) {
        this.welcomes = welcomes;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }


    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }


    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    /**
     * Reads 16 values in the same order and types that writeToParcel writes them, ending with
     * unReadMsgCount; the fields left out keep their defaults (null, false, 0, or "" for
     * showParentId).
     */
    public SubscriptionEntity(Parcel parcel) {
        this.currentUserId = parcel.readString();
        this.subscriptionCode = parcel.readString();
        this.subscriptionType = parcel.readInt();
        this.subscriptionTypeName = parcel.readString();
        this.subscriptionLogo = parcel.readString();
        this.subscriptionName = parcel.readString();
        this.subscriptionDesc = parcel.readString();
        this.subscriptionState = parcel.readInt();
        this.unReadShowType = parcel.readInt();
        this.lastUpdateTime = parcel.readLong();
        this.categoryId = parcel.readString();
        this.categoryType = parcel.readInt();
        this.deleteState = parcel.readInt();
        this.shopCode = parcel.readString();
        this.subscriptionTag = parcel.readString();
        this.unReadMsgCount = parcel.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new field that must survive parcelling has to be written here and read in the Parcel
        // constructor at the same position; lastUpdateTime is the only long, so swapping its calls
        // for int ones would misalign every later value.
        parcel.writeString(currentUserId);
        parcel.writeString(subscriptionCode);
        parcel.writeInt(subscriptionType);
        parcel.writeString(subscriptionTypeName);
        parcel.writeString(subscriptionLogo);
        parcel.writeString(subscriptionName);
        parcel.writeString(subscriptionDesc);
        parcel.writeInt(subscriptionState);
        parcel.writeInt(unReadShowType);
        parcel.writeLong(lastUpdateTime);
        parcel.writeString(categoryId);
        parcel.writeInt(categoryType);
        parcel.writeInt(deleteState);
        parcel.writeString(shopCode);
        parcel.writeString(subscriptionTag);
        parcel.writeInt(unReadMsgCount);
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<SubscriptionEntity> CREATOR = new Creator<SubscriptionEntity>() {
        @Override
        public SubscriptionEntity createFromParcel(Parcel parcel) {
            return new SubscriptionEntity(parcel);
        }

        @Override
        public SubscriptionEntity[] newArray(int size) {
            return new SubscriptionEntity[size];
        }
    };

    /**
     * Orders by subscriptionCode using String.compareTo, which compares character by character, so
     * "A10" sorts before "A9". Both codes must be non-null or a NullPointerException is thrown,
     * and entries with equal codes compare as 0 even when other fields differ.
     */
    @Override
    public int compareTo(SubscriptionEntity sub) {
        return subscriptionCode.compareTo(sub.subscriptionCode);
    }

    /**
     * Prints lastMsgEntity and parent through their own toString, so the output can grow long;
     * subscriptionTag is left out and shopCode is printed without quotes.
     */
    @Override
    public String toString() {
        return "SubscriptionEntity{" +
                "currentUserId='" + currentUserId + '\'' +
                ", subscriptionCode='" + subscriptionCode + '\'' +
                ", subscriptionType=" + subscriptionType +
                ", subscriptionTypeName='" + subscriptionTypeName + '\'' +
                ", subscriptionLogo='" + subscriptionLogo + '\'' +
                ", subscriptionName='" + subscriptionName + '\'' +
                ", subscriptionDesc='" + subscriptionDesc + '\'' +
                ", subscriptionState=" + subscriptionState +
                ", unReadShowType=" + unReadShowType +
                ", lastUpdateTime=" + lastUpdateTime +
                ", categoryId='" + categoryId + '\'' +
                ", categoryType=" + categoryType +
                ", deleteState=" + deleteState +
                ", shopCode=" + shopCode +
                ", lastMsgEntity=" + lastMsgEntity +
                ", isShowTag=" + isShowTag +
                ", parent=" + parent +
                ", showParentId='" + showParentId + '\'' +
                ", welcomes='" + welcomes + '\'' +
                ", appCode='" + appCode + '\'' +
                ", eventType=" + eventType +
                ", unReadMsgCount=" + unReadMsgCount +
                '}';
    }
}
