/*
 * Holds one contact record (ids, group data, names with their pinyin forms, phone-book data,
 * relation and status codes) and moves it between Android components as a Parcelable. Most string
 * fields start as empty strings, and appCode is taken from the YunXinConfig singleton at
 * construction. Identity and ordering both rest on contactId alone: equals, hashCode and compareTo
 * read nothing else, so two records with the same contactId count as one contact whatever their
 * other fields hold. The Parcel constructor and writeToParcel must read and write the fields in
 * the same order.
 */
package com.mivaro.mobile.yunxin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

/**
 * The natural order is the String order of contactId, so sorted collections follow plain
 * character-code order, not pinyin.
 */
public class ContactEntity implements Parcelable , Comparable<ContactEntity> {
    /**
     * Parcelable requires this CREATOR so the platform can rebuild instances; createFromParcel
     * delegates to the Parcel constructor, which reads fields in writeToParcel's order.
     */
    public static final Creator<ContactEntity> CREATOR = new Creator<ContactEntity>() {
        @Override
        public ContactEntity createFromParcel(Parcel in) {
            return new ContactEntity(in);
        }

        @Override
        public ContactEntity[] newArray(int size) {
            // Only allocates; every slot of the returned array is null.
            return new ContactEntity[size];
        }
    };
    /**
     * A numeric id kept apart from contactId; it plays no part in equality or ordering.
     */
    private int id;
    /**
     * String fields default to "" rather than null, so their getters return an empty string when
     * nothing was set.
     */
    private String userId = "";
    private String contactId = "";
    private String groupId = "";
    private String groupName = "";
    private long createTime;
    /**
     * 好友昵称
     */
    private String nickName = "";
    /**
     * 好友昵称是否为自动生成
     */
    private String isAutoNick = "";
    /**
     * 好有昵称全拼
     */
    private String pinyinName = "";
    private String remarksName = "";
    private String remarksPinYinName = "";
    private String portraitUrl = "";


    /**
     * Evaluated on every construction, the Parcel constructor included, where the value read from
     * the parcel then replaces it; each new instance therefore calls YunXinConfig.getInstance().
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    /**
     * 好友关系
     * 0 好友关系不存在或发送者未申请添加对方为好友
     * 1 好友关系待确认，希望对方通过好友请求
     * 2 好友关系已确认，拥有了好友关系
     * 3 好友关系已拒绝
     */
    private int relationShip = 0;
    /**
     * 对方是否添加我为好友
     * 0 未添加
     * 1已添加,或者 ContactsEntity是对方的时候，我的状态
     */
    private int isAddedMe = 0;
    /**
     * 是否是手机通讯录好友
     * 0 不是
     * 1 是
     */
    private int isInPhone = 0;
    /**
     * 手机通讯录姓名
     */
    private String phoneName = "";
    /**
     * 手机通讯录名字的全拼
     */
    private String phoneNamePinYinName = "" ;
    /**
     * 加好友方式
     * 1 accountId搜索加好友
     * 2 二维码加好友
     * 3 好友圈附近的人
     * 4 手机号添加好友
     */
    private int fromType = 0;

    /*
     好友标签
     */
    private String label = "";

    /**
     * 向群发送验证信息
     */
    private String verificationInfo = "";

    /**
     * 1 普通 ； 2 易购号； 3,业务号 ; 4:小N; 5, 企信号 ; 6: 运维号 7 招聘号 8 智能客服 9易购好友
     */
    private int contactType = 0;
    //最后更新时间
    private long lastUpdateTime;
    //0:通知不免打扰  1:通知免打扰
    private int isMute;

    /*
        性别 女 0，男 1
    */
    private int sex = -1;
    //易购号
    private String ebuyNumber = "";
    //个性签名
    private String signature = "";

    /**
     * phoneNumber and phoneSearchNumber are stored and parcelled separately; nothing here derives
     * one from the other.
     */
    private String phoneNumber = "";
    private String phoneSearchNumber = "";

    /**
     * enContactId is written to the parcel right after contactId, not at its place in the
     * declarations.
     */
    private String enContactId = "";

    /**
     *
     *好友添加请求是否已读
     */
    private int addMeReadState = 1;

//    是否在群中被选中
    private boolean isSelected = false;
//    是否选中之前就在群里面
    private boolean isGroupChecked = false;

    /**
     * 客服昵称
     */
    private String contactName;

    /**
     * contactName and contactFrom have no default, so both can be null; they are the last two
     * values in the parcel.
     */
    private String contactFrom;


    /**
     * Leaves every field at its declared default: empty strings, 0 for most ints, -1 for sex, 1
     * for addMeReadState and false for the two selection flags.
     */
    public ContactEntity() {

    }

    /**
     * Reads must match writeToParcel one for one, since Parcel values carry no names; a skipped or
     * swapped call would shift every later field, e.g. reading an int where a long was written.
     * isSelected and isGroupChecked are not in the parcel and come back false, and contactStatus,
     * though declared further down, is read near the end.
     */
    public ContactEntity(Parcel in) {
        id = in.readInt();
        userId = in.readString();
        contactId = in.readString();
        enContactId = in.readString();
        groupId = in.readString();
        groupName = in.readString();
        createTime = in.readLong();
        nickName = in.readString();
        isAutoNick = in.readString();
        pinyinName = in.readString();
        remarksName = in.readString();
        remarksPinYinName = in.readString();
        portraitUrl = in.readString();
        appCode = in.readString();
        relationShip = in.readInt();
        isAddedMe = in.readInt();
        isInPhone = in.readInt();
        verificationInfo = in.readString();
        lastUpdateTime =in.readLong();
        label = in.readString();
        fromType = in.readInt();
        contactType = in.readInt();
        sex = in.readInt();
        ebuyNumber = in.readString();
        signature = in.readString();
        isMute = in.readInt();
        phoneName = in.readString();
        phoneNumber = in.readString();
        phoneSearchNumber = in.readString();
        phoneNamePinYinName = in.readString();
        addMeReadState = in.readInt();
        contactStatus = in.readInt();
        contactName = in.readString();
        contactFrom = in.readString();

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getEnContactId() {
        return enContactId;
    }

    public void setEnContactId(String enContactId) {
        this.enContactId = enContactId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIsAutoNick() {
        return isAutoNick;
    }

    public void setIsAutoNick(String isAutoNick) {
        this.isAutoNick = isAutoNick;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getRemarksName() {
        return remarksName;
    }

    public void setRemarksName(String remarksName) {
        this.remarksName = remarksName;
    }

    public String getRemarksPinYinName() {
        return remarksPinYinName;
    }

    public void setRemarksPinYinName(String remarksPinYinName) {
        this.remarksPinYinName = remarksPinYinName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isGroupChecked() {
        return isGroupChecked;
    }

    public void setIsGroupChecked(boolean isGroupChecked) {
        this.isGroupChecked = isGroupChecked;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public int getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(int relationShip) {
        this.relationShip = relationShip;
    }

    public int getIsAddedMe() {
        return isAddedMe;
    }

    public void setIsAddMe(int isAddedMe) {
        this.isAddedMe = isAddedMe;
    }

    public int getIsInPhone() {
        return isInPhone;
    }

    public void setIsInPhone(int isInPhone) {
        this.isInPhone = isInPhone;
    }

    public String getVerificationInfo() {
        return verificationInfo;
    }

    public void setVerificationInfo(String verificationInfo) {
        this.verificationInfo = verificationInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLabel() {
        return label;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getEbuyNumber() {
        return ebuyNumber;
    }

    public void setEbuyNumber(String ebuyNumber) {
        this.ebuyNumber = ebuyNumber;
    }

    //好友状态，0表示删除，1表示正常，2 表示拉黑
    private int contactStatus = 0;

    public int getContactStatus() {
        return contactStatus;
    }

    public void setContactStatus(int contactStatus) {
        this.contactStatus = contactStatus;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getIsMute() {
        return isMute;
    }

    public void setIsMute(int isMute) {
        this.isMute = isMute;
    }

    public int getAddMeReadState() {
        return addMeReadState;
    }

    public void setAddMeReadState(int addMeReadState) {
        this.addMeReadState = addMeReadState;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getPhoneNamePinYinName() {
        return phoneNamePinYinName;
    }

    public void setPhoneNamePinYinName(String phoneNamePinYinName) {
        this.phoneNamePinYinName = phoneNamePinYinName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneSearchNumber() {
        return phoneSearchNumber;
    }

    public void setPhoneSearchNumber(String phoneSearchNumber) {
        this.phoneSearchNumber = phoneSearchNumber;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactFrom() {
        return contactFrom;
    }

    public void setContactFrom(String contactFrom) {
        this.contactFrom = contactFrom;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout; change it only together with the
        // Parcel constructor.
        dest.writeInt(id);
        dest.writeString(userId);
        dest.writeString(contactId);
        dest.writeString(enContactId);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeLong(createTime);
        dest.writeString(nickName);
        dest.writeString(isAutoNick);
        dest.writeString(pinyinName);
        dest.writeString(remarksName);
        dest.writeString(remarksPinYinName);
        dest.writeString(portraitUrl);
        dest.writeString(appCode);
        dest.writeInt(relationShip);
        dest.writeInt(isAddedMe);
        dest.writeInt(isInPhone);
        dest.writeString(verificationInfo);
        dest.writeLong(lastUpdateTime);
        dest.writeString(label);
        dest.writeInt(fromType);
        dest.writeInt(contactType);
        dest.writeInt(sex);
        dest.writeString(ebuyNumber);
        dest.writeString(signature);
        dest.writeInt(isMute);
        dest.writeString(phoneName);
        dest.writeString(phoneNumber);
        dest.writeString(phoneSearchNumber);
        dest.writeString(phoneNamePinYinName);
        dest.writeInt(addMeReadState);
        dest.writeInt(contactStatus);
        dest.writeString(contactName);
        dest.writeString(contactFrom);
    }

    @Override
    public String toString() {
        // Prints the parcelled fields plus the two selection flags, in an order that differs from
        // the parcel; contactName and contactFrom are not printed.
        return "ContactEntity{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", contactId='" + contactId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", createTime=" + createTime +
                ", nickName='" + nickName + '\'' +
                ", isAutoNick='" + isAutoNick + '\'' +
                ", pinyinName='" + pinyinName + '\'' +
                ", remarksName='" + remarksName + '\'' +
                ", remarksPinYinName='" + remarksPinYinName + '\'' +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", appCode='" + appCode + '\'' +
                ", relationShip=" + relationShip +
                ", isAddedMe=" + isAddedMe +
                ", isInPhone=" + isInPhone +
                ", phoneName='" + phoneName + '\'' +
                ", phoneNamePinYinName='" + phoneNamePinYinName + '\'' +
                ", verificationInfo='" + verificationInfo + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", label='" + label + '\'' +
                ", fromType=" + fromType +
                ", contactType=" + contactType +
                ", sex=" + sex +
                ", ebuyNumber='" + ebuyNumber + '\'' +
                ", signature='" + signature + '\'' +
                ", isMute=" + isMute +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", phoneSearchNumber='" + phoneSearchNumber + '\'' +
                ", enContactId='" + enContactId + '\'' +
                ", addMeReadState=" + addMeReadState +
                ", contactStatus=" + contactStatus +
                ", isSelected=" + isSelected +
                ", isGroupChecked=" + isGroupChecked +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // A null argument is unequal; any other ContactEntity is equal exactly when its contactId
        // equals this one's, whatever the other fields hold.
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        // instanceof also admits subclasses, so a subclass instance with the same contactId counts
        // as equal too.
        if (o instanceof ContactEntity) {
            if(((ContactEntity)o).contactId.equals(this.contactId)){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes contactId only, matching equals, so a HashSet keeps one entry per contactId; e.g.
        // two records with contactId "x" but different nickName collapse into one.
        return contactId == null ? 0 : contactId.hashCode();
    }

    @Override
    public int compareTo(ContactEntity o) {
        // Returns 0 for a null argument, so null ranks level with this entity instead of causing
        // an exception.
        int comparation = 0;
        if(null == o) {
            return comparation;
        }

        String thisContactId = this.contactId;
        // A null or empty own contactId returns -1 before any comparison, so such an entry sorts
        // ahead of the other element.
        if (TextUtils.isEmpty(thisContactId)) {
            return -1;
        }

        // Plain String comparison: e.g. "a10" against "a9" compares '1' (49) with '9' (57) and
        // returns 49 - 57 = -8, so "a10" sorts first.
        comparation = thisContactId.compareTo(o.getContactId());

        return comparation;
    }
}
