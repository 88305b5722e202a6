/*
 * Holds one row of a conversation list as a mutable bean that Android can pass between components
 * through a Parcel. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order. contactNikeName, channelStatus, offlineMsg, welcomeMsg, transferChannelId, parent,
 * isSub, floorType and lastMsgTime are never written, so after a round trip they hold their
 * declared defaults. Sorting uses channelId, and equals and hashCode use it too, except that
 * contactId becomes the key when chartType is "2" or "3". The getLastMsg* getters read through
 * lastMsgEntity and return fixed fallbacks when it is null.
 */
package com.mivaro.mobile.yunxin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/***
 * conversationList 实体类
 */
public class ConversationEntity implements Parcelable,Comparable<ConversationEntity>{

    /**
     * Orders by the channelId string alone, compared character by character, so "c10" sorts before
     * "c9". Both channelIds must be non-null or String.compareTo throws NullPointerException.
     * Unlike equals, the ordering never looks at contactId or chartType.
     */
    @Override
    public int compareTo(ConversationEntity another) {
        return this.channelId.compareTo(another.channelId);
    }

    private int unreadMsgCount;
    /**
     * equals takes the channelId branch only when both conversationType values are equal. It plays
     * no part when the compared entity's chartType is "2" or "3".
     */
    private int conversationType;

    private String contactNo;

    private String companyID;

    private String contactUrl;

    private String contactName;

    private String contactNikeName;

    private String contactType;
    /**
     * Sort key for compareTo and the default key for equals and hashCode. If either side's value
     * is empty, the channelId branch of equals returns false.
     */
    private String channelId;

    private String superChannelId;

    /**
     * When the compared entity's chartType is "2" or "3", equals matches on contactId instead of
     * channelId. hashCode checks this entity's own chartType.
     */
    private String chartType;

    private String chatId;

    /**
     * Match key in equals and hash key in hashCode when chartType is "2" or "3". It only counts
     * when it is non-empty.
     */
    private String contactId;
    private String shopCode;
    //自营会话，处理人
    private String channelStatus;
    private String offlineMsg;//离线消息
    private String welcomeMsg;//欢迎语

    private String transferChannelId;

    private String appcode;

    /**
     * Starts as "", but the Parcel constructor overwrites it with whatever was written, which can
     * be null.
     */
    private String draftContent = "";

    private int chatState;

    private long lastUpdateTime;

    private int queueNum;

    private int isDisable;

    private int isTop;

    private int isMute;

    /**
     * Source of every getLastMsg* getter. When it is null they return "", -1, 0 or the stored
     * lastMsgTime instead.
     */
    private MsgEntity lastMsgEntity;

    /**
     * Defaults to "1" for new instances and is carried through the parcel.
     */
    private String channelState = "1";

    /**
     * Not parcelled, so an unparcelled copy has a null parent. toString embeds this entity's full
     * toString output.
     */
    private ConversationEntity parent;

    //子会话字段
    private int showUp = 1 ;//0:不显示 1：显示
    private String showParentId = "";
    private String showDescription = "";
    /**
     * Defaults to 1. Its setter is named setLeaf, not setIsLeaf.
     */
    private int isLeaf = 1 ;
    private int showNum = 0 ;

    private int showUnread = 1 ;//0:非unread 1：unread
    private int showUnreadCount = 0 ;

    private int categoryType;
    private String categoryId;
    private int isSub;

    //扩展字段 用于前端筛选数据
    private String floorType = "2";

    //扩展字段，分类折叠 标识
    private String blockSort;

    private String channelType;
    private String channelChildType = "1";
    private String intelligenceAssociate;

    /**
     * Defaults to "0". It is parcelled, so that default only holds for freshly built instances.
     */
    private String channelTitleAnim = "0";
    //点 跳后台首页 0是跳转到子会话集合界面，1是跳转到后台首页
    private String businessNavSwitch = "0";

    //群聊控制字段
    private String userReadSeq = "";
    /**
     * Defaults to "0" and travels as a string in the parcel, next to userReadSeq.
     */
    private String hasAt = "0";
    private int groupUserNum = 0;//群成员个数
    private int groupRole = 0;//1：群主  2：管理员  3：普通成员
    private String groupDismissState = "0";//是否已解散 1：已解散
    private String groupQuitState = "0";//是否已退群 1：已退群

    /**
     * Leaves every field at its declared default, e.g. channelState "1", floorType "2", showUp 1,
     * draftContent "". Declaring the Parcel constructor removes the implicit no-argument one, so
     * this one has to be written out.
     */
    public ConversationEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel carries no field names,
     * so adding, removing or moving a read on one side only shifts every later value into the
     * wrong field. Field initializers run before this body, so fields not read here keep their
     * defaults.
     */
    public ConversationEntity(Parcel in) {
        unreadMsgCount = in.readInt();
        conversationType = in.readInt();
        contactNo = in.readString();
        companyID = in.readString();
        contactUrl = in.readString();
        contactName = in.readString();
        contactType = in.readString();
        channelId = in.readString();
        superChannelId = in.readString();
        chartType = in.readString();
        chatId = in.readString() ;
        contactId = in.readString() ;
        shopCode = in.readString() ;
        channelState = in.readString() ;
        appcode = in.readString();
        draftContent = in.readString();
        // Second read of unreadMsgCount, matching the second write. It carries the same value and
        // must stay so that chatState and everything after it stay aligned.
        unreadMsgCount = in.readInt();
        chatState = in.readInt();
        lastUpdateTime = in.readLong();
        queueNum = in.readInt();
        isDisable = in.readInt();
        isTop = in.readInt();
        isMute = in.readInt();

        showUp = in.readInt();
        showParentId = in.readString() ;
        showDescription = in.readString();
        isLeaf = in.readInt();
        showNum = in.readInt();

        showUnread = in.readInt();
        showUnreadCount = in.readInt() ;

        categoryType = in.readInt();
        categoryId = in.readString() ;
        blockSort = in.readString() ;
        channelType = in.readString() ;
        channelChildType = in.readString();
        intelligenceAssociate = in.readString();
        channelTitleAnim = in.readString();
        businessNavSwitch = in.readString();
        userReadSeq = in.readString();
        hasAt = in.readString();
        groupUserNum = in.readInt();
        groupRole = in.readInt();
        groupDismissState = in.readString();
        groupQuitState = in.readString();

        // lastMsgEntity is the last item in the stream. MsgEntity's class loader lets the platform
        // rebuild the nested object, and a null written by writeParcelable reads back as null.
        lastMsgEntity = in.readParcelable(MsgEntity.class.getClassLoader());

    }

    /**
     * Mirror of the Parcel constructor. Any new field has to be written here and read there at the
     * same position. flags is only forwarded to the nested lastMsgEntity.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unreadMsgCount);
        dest.writeInt(conversationType);
        dest.writeString(contactNo);
        dest.writeString(companyID);
        dest.writeString(contactUrl);
        dest.writeString(contactName);
        dest.writeString(contactType);
        dest.writeString(channelId);
        dest.writeString(superChannelId);
        dest.writeString(chartType);
        dest.writeString(chatId) ;
        dest.writeString(contactId) ;
        dest.writeString(shopCode) ;
        dest.writeString(channelState) ;
        dest.writeString(appcode);
        dest.writeString(draftContent);
        // Duplicate write of unreadMsgCount. Dropping it without dropping the matching read in the
        // constructor would shift chatState and every later field.
        dest.writeInt(unreadMsgCount);
        dest.writeInt(chatState);
        dest.writeLong(lastUpdateTime);
        dest.writeInt(queueNum);
        dest.writeInt(isDisable);
        dest.writeInt(isTop);
        dest.writeInt(isMute);

        dest.writeInt(showUp);
        dest.writeString(showParentId);
        dest.writeString(showDescription);
        dest.writeInt(isLeaf);
        dest.writeInt(showNum);

        dest.writeInt(showUnread);
        dest.writeInt(showUnreadCount);

        dest.writeInt(categoryType);
        dest.writeString(categoryId);
        dest.writeString(blockSort);
        dest.writeString(channelType);
        dest.writeString(channelChildType);
        dest.writeString(intelligenceAssociate);
        dest.writeString(channelTitleAnim);
        dest.writeString(businessNavSwitch);
        dest.writeString(userReadSeq);
        dest.writeString(hasAt);
        dest.writeInt(groupUserNum);
        dest.writeInt(groupRole);
        dest.writeString(groupDismissState);
        dest.writeString(groupQuitState);

        // Writes null safely when there is no last message, and forwards flags so the nested
        // entity sees the same write context.
        dest.writeParcelable(lastMsgEntity,flags);

    }

    /**
     * Zero tells the platform that this parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<ConversationEntity> CREATOR = new
            Parcelable.Creator<ConversationEntity>() {
                @Override
                public ConversationEntity createFromParcel(Parcel source) {
                    return new ConversationEntity(source);
                }

                @Override
                public ConversationEntity[] newArray(int size) {
                    return new ConversationEntity[size];
                }
            };

    public String getBlockSort() {
        return blockSort;
    }

    public void setBlockSort(String blockSort) {
        this.blockSort = blockSort;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getCompanyID() {
        return companyID;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public void setContactUrl(String contactUrl) {
        this.contactUrl = contactUrl;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNikeName() {
        return contactNikeName;
    }

    public void setContactNikeName(String contactNikeName) {
        this.contactNikeName = contactNikeName;
    }
    public int getChatState() {
        return chatState;
    }

    public void setChatState(int chatState) {
        this.chatState = chatState;
    }
    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }
    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }
    public MsgEntity getLastMsgEntity() {
        return lastMsgEntity;
    }

    public void setLastMsgEntity(MsgEntity lastMsgEntity) {
        this.lastMsgEntity = lastMsgEntity;
    }

    public int getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(int queueNum) {
        this.queueNum = queueNum;
    }
    public int getIsDisable() {
        return isDisable;
    }

    public void setIsDisable(int isDisable) {
        this.isDisable = isDisable;
    }

    public int getIsMute() {
        return isMute;
    }

    public void setIsMute(int isMute) {
        this.isMute = isMute;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSuperChannelId() {
        return superChannelId;
    }

    public void setSuperChannelId(String superChannelId) {
        this.superChannelId = superChannelId;
    }

    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getChannelState() {
        return channelState;
    }

    public void setChannelState(String channelState) {
        this.channelState = channelState;
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public void setDraftContent(String draftContent) {
        this.draftContent = draftContent;
    }
    public int getShowUp() {
        return showUp;
    }

    public void setShowUp(int showUp) {
        this.showUp = showUp;
    }

    public String getShowParentId() {
        return showParentId;
    }

    public void setShowParentId(String showParentId) {
        this.showParentId = showParentId;
    }

    public String getShowDescription() {
        return showDescription;
    }

    public void setShowDescription(String showDescription) {
        this.showDescription = showDescription;
    }

    public int getIsLeaf() {
        return isLeaf;
    }

    /**
     * Stores into isLeaf despite the name. JavaBeans-style mapping that looks for setIsLeaf to
     * pair with getIsLeaf will not find this method.
     */
    public void setLeaf(int leaf) {
        isLeaf = leaf;
    }

    public String getTransferChannelId() {
        return transferChannelId;
    }

    public void setTransferChannelId(String transferChannelId) {
        this.transferChannelId = transferChannelId;
    }

    public String getOfflineMsg() {
        return offlineMsg;
    }

    public void setOfflineMsg(String offlineMsg) {
        this.offlineMsg = offlineMsg;
    }

    public String getWelcomeMsg() {
        return welcomeMsg;
    }

    public void setWelcomeMsg(String welcomeMsg) {
        this.welcomeMsg = welcomeMsg;
    }

    public String getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(String channelStatus) {
        this.channelStatus = channelStatus;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public ConversationEntity getParent() {
        return parent;
    }

    public void setParent(ConversationEntity parent) {
        this.parent = parent;
    }

    public int getShowUnreadCount() {
        return showUnreadCount;
    }

    public void setShowUnreadCount(int showUnreadCount) {
        this.showUnreadCount = showUnreadCount;
    }

    public int getShowUnread() {
        return showUnread;
    }

    public void setShowUnread(int showUnread) {
        this.showUnread = showUnread;
    }

    public int getIsSub() {
        return isSub;
    }

    public void setIsSub(int isSub) {
        this.isSub = isSub;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setFloorType(String floorType) {
        this.floorType = floorType;
    }

    public String getFloorType() {
        return floorType;
    }


    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }


    public String getChannelChildType() {
        return channelChildType;
    }

    public void setChannelChildType(String channelChildType) {
        this.channelChildType = channelChildType;
    }
    public String getIntelligenceAssociate() {
        return intelligenceAssociate;
    }

    public void setIntelligenceAssociate(String intelligenceAssociate) {
        this.intelligenceAssociate = intelligenceAssociate;
    }

    public String getChannelTitleAnim() {
        return channelTitleAnim;
    }

    public void setChannelTitleAnim(String channelTitleAnim) {
        this.channelTitleAnim = channelTitleAnim;
    }

    public String getBusinessNavSwitch() {
        return businessNavSwitch;
    }

    public void setBusinessNavSwitch(String businessNavSwitch) {
        this.businessNavSwitch = businessNavSwitch;
    }

    public String getUserReadSeq() {
        return userReadSeq;
    }

    public void setUserReadSeq(String userReadSeq) {
        this.userReadSeq = userReadSeq;
    }

    public String getHasAt() {
        return hasAt;
    }

    public void setHasAt(String hasAt) {
        this.hasAt = hasAt;
    }

    public int getGroupUserNum() {
        return groupUserNum;
    }

    public void setGroupUserNum(int groupUserNum) {
        this.groupUserNum = groupUserNum;
    }

    public int getGroupRole() {
        return groupRole;
    }

    public void setGroupRole(int groupRole) {
        this.groupRole = groupRole;
    }

    public String getGroupDismissState() {
        return groupDismissState;
    }

    public void setGroupDismissState(String groupDismissState) {
        this.groupDismissState = groupDismissState;
    }

    public String getGroupQuitState() {
        return groupQuitState;
    }

    public void setGroupQuitState(String groupQuitState) {
        this.groupQuitState = groupQuitState;
    }

    /**
     * Returns true only for the same reference or for a match on one non-empty key. Two instances
     * whose key is null or empty are unequal even if every other field agrees. The branch is
     * chosen from the argument's chartType, not this entity's.
     */
    @Override
    public boolean equals(Object o) {
        if(null == o){
            return false;
        }
        if (this == o) {
            return true;
        }
        if(o instanceof ConversationEntity){
            ConversationEntity conv = (ConversationEntity) o;
            // chartType "2"/"3" are matched by contact, the rest by type and channel
            if ("3".equals(conv.getChartType()) || "2".equals(conv.getChartType())) {
                // E.g. the argument has chartType "2" and both contactIds are "u1", so the result
                // is true. If the argument's contactId is "", control skips to return false and
                // never tries channelId.
                if (!TextUtils.isEmpty(conv.getContactId()) && conv.getContactId().equals(getContactId())) {
                    return true;
                }
            } else if (getConversationType() == conv.conversationType) {
                if (!TextUtils.isEmpty(conv.getChannelId()) && conv.getChannelId().equals(getChannelId())) {
                    return true;
                }
            }
        }
        return false ;
    }

    /**
     * Hashes on contactId for chartType "2"/"3" with a non-empty contactId, otherwise on channelId.
     * A null or empty channelId falls back to the identity hash, so such an entity is found in hash
     * sets only by reference.
     */
    @Override
    public int hashCode() {
        if (("3".equals(chartType) || "2".equals(chartType)) && !TextUtils.isEmpty(contactId)) {
            return contactId.hashCode();
        }
        if(TextUtils.isEmpty(channelId)){
            return super.hashCode();
        }
        return channelId.hashCode();
    }
    /**
     * A missing last message and an empty id both become "", so callers can test isEmpty without a
     * null check. getLastMsgContent and getLastMsgType follow the same rule.
     */
    public String getLastMsgId () {
        return  this.lastMsgEntity == null || TextUtils.isEmpty(lastMsgEntity.getMsgId()) ? "" : lastMsgEntity.getMsgId() ;
    }
    public String getLastMsgContent() {
        return this.lastMsgEntity == null || TextUtils.isEmpty(lastMsgEntity.getMsgContent()) ? "" : lastMsgEntity.getMsgContent();
    }

    public String getLastMsgType() {
        return this.lastMsgEntity == null || TextUtils.isEmpty(lastMsgEntity.getMsgType()) ? "" : lastMsgEntity.getMsgType();
    }

    /**
     * Returns -1 when lastMsgEntity is null. Otherwise it returns the message's own status
     * unchanged.
     */
    public int getLastMsgStatus() {
        return this.lastMsgEntity == null ? -1 : lastMsgEntity.getMsgStatus();
    }

    /**
     * Once lastMsgEntity is set, its time wins and the stored lastMsgTime is ignored. E.g. stored
     * 1000 with a message timed 2000 returns 2000; with no message it returns 1000.
     */
    public long getLastMsgTime() {
        return this.lastMsgEntity == null ? lastMsgTime : lastMsgEntity.getMsgTime();
    }

    /**
     * Returns 0 when there is no last message, as a long value.
     */
    public long getLastMsgDirect() {
        return this.lastMsgEntity == null ? 0 : lastMsgEntity.getMsgDirect();
    }

    /**
     * Only affects getLastMsgTime while lastMsgEntity is null. The value is also not parcelled.
     */
    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    /**
     * Unlike the other text getters, the nickname is returned exactly as MsgEntity gives it, with
     * no empty-to-"" normalisation.
     */
    public String getLastMsgNickName() {
        return this.lastMsgEntity == null ? "" : lastMsgEntity.getNickName();
    }

    /**
     * Fallback time for getLastMsgTime. It is kept only in memory and printed by toString.
     */
    private long lastMsgTime;

    /**
     * True for groupRole 1 or 2. The default 0 and the value 3 both give false.
     */
    public boolean isManager() {
        return 1 == groupRole || 2 == groupRole ;
    }

    /**
     * Prints every instance field for logging, including the full toString of parent and
     * lastMsgEntity. isMute, groupUserNum and groupRole are ints but are printed inside quotes.
     */
    @Override
    public String toString() {
        return "ConversationEntity{"
                + "unreadMsgCount=" + unreadMsgCount
                + ", conversationType=" + conversationType
                +", contactNo='"+contactNo+'\''
                +", companyID='"+companyID+'\''
                +", contactUrl='"+contactUrl+'\''
                +", contactName='"+contactName+'\''
                +", contactNikeName='"+contactNikeName+'\''
                +", contactType='"+contactType+'\''
                +", channelId='"+channelId+'\''
                +", superChannelId='"+superChannelId+'\''
                +", chartType='"+chartType+'\''
                +", chatId='"+chatId+'\''
                +", contactId='"+contactId+'\''
                +", shopCode='"+shopCode+'\''
                +", appcode='"+appcode+'\''
                +", draftContent='"+draftContent+'\''
                +", chatState="+chatState
                +", lastUpdateTime="+lastUpdateTime
                +", queueNum="+queueNum
                +", isDisable="+isDisable
                +", isTop="+isTop
                +", isMute='"+isMute+'\''
                +", channelState='"+channelState+'\''
                +", lastMsgEntity="+lastMsgEntity
                +", transferChannelId='"+transferChannelId+'\''
                +", offlineMsg='"+offlineMsg+'\''
                +", welcomeMsg='"+welcomeMsg+'\''
                +", channelStatus='"+channelStatus+'\''
                +", lastMsgTime="+lastMsgTime
                +", showUp="+showUp
                +", showParentId='"+showParentId+'\''
                +", showDescription='"+showDescription+'\''
                +", isLeaf="+isLeaf
                +", showNum="+showNum
                +", showUnread="+showUnread
                +", showUnreadCount="+showUnreadCount
                +", categoryType="+categoryType
                +", categoryId='"+categoryId+'\''
                +", parent="+parent
                +", isSub="+isSub
                +", floorType='"+floorType+'\''
                +", blockSort='"+blockSort+'\''
                +", channelType='"+channelType+'\''
                +", intelligenceAssociate='"+intelligenceAssociate+'\''
                +", channelChildType='"+channelChildType+'\''
                +", channelTitleAnim='"+channelTitleAnim+'\''
                +", businessNavSwitch='"+businessNavSwitch+'\''
                +", userReadSeq='"+userReadSeq+'\''
                +", hasAt='"+hasAt+'\''
                +", groupUserNum='"+groupUserNum+'\''
                +", groupRole='"+groupRole+'\''
                +", groupDismissState='"+groupDismissState+'\''
                +", groupQuitState='"+groupQuitState+'\''
                + '}';
    }
}
