/*
 * Holds the stored state of one smart device: identifiers, descriptive text and icons, online flag
 * and state strings with their change times, script update times, list ordering, and spare reserve
 * fields. SmartDeviceInfoDao in this package copies it to and from SMART_DEVICE_INFO rows through
 * its getters and setters. The Parcelable implementation lets Android pass it between components.
 * writeToParcel and the Parcel constructor must handle exactly the same fields in the same order,
 * which is not the declaration order. A new field therefore goes into both of them, into toString,
 * and into the DAO's column mapping.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A plain data holder; its only behaviour is Parcel encoding and toString.
 */
public class SmartDeviceInfo implements Parcelable {

    /**
     * Row key in SMART_DEVICE_INFO; SmartDeviceInfoDao.updateKeyAfterInsert fills it with the
     * SQLite rowid after an insert.
     */
    private Long id;
    /**
     * 设备Id
     */
    private String deviceId;
    /**
     * 设备Mac地址
     */
    private String deviceMac;
    /**
     * 设备分类Id
     */
    private String deviceCategory;
    /**
     * 群组Id
     */
    private Integer groupId;
    /**
     * 设备描述文本是否下载成功
     */
    private String isDownloaded;
    /**
     * 描述文本版本
     */
    private Integer remoteVersion;
    /**
     * 描述文本地址
     */
    private String remoteUri;
    /**
     * 设备远端图标
     */
    private String remotePic;
    /**
     * 别名
     */
    private String nickName;
    /**
     * 设备名称
     */
    private String name;
    /**
     * 设备状态
     */
    private String deviceStateSet;
    /**
     * 设备是否在线
     */
    private Boolean isConnected;
    /**
     * 数据同步用的设备状态
     */
    private String remoteStateSet;
    /**
     * 设备状态最后一次改变时间
     */
    private java.util.Date deviceStateSetDate;
    /**
     * 云端最后一次改变时间
     */
    private java.util.Date remoteStateSetDate;
    /**
     * 备用字段
     */
    private String reserve1;
    /**
     * reserve2 to reserve4 are further spare fields, stored in RESERVE2 to RESERVE4 and parcelled
     * right after reserve1.
     */
    private String reserve2;
    private String reserve3;
    private String reserve4;
    /**
     * 设备型号
     */
    private String modelName;
    /**
     * 设备类型
     */
    private String modelType;
    /**
     * 设备状态信息
     */
    private String deviceStatus;
    /**
     * 室内温度
     */
    private String roomTemperature;
    /**
     * Kept as text in ROOM_PM, just as roomTemperature is.
     */
    private String roomPM;
    /**
     * 脚本的更新时间
     */
    private Long scriptUpdateTime;
    /**
     * 本地最后一次更新脚本时间
     */
    private Long scriptUpdateTimeLast;
    /**
     * url类型
     */
    private String urlType;
    /**
     * 设备列表出现标记
     */
    private String listStatus;
    /**
     * 是否存在面板
     */
    private String panelFlag;
    /**
     * 推送消息
     */
    private String push;
    /**
     * SKU码
     */
    private String skuCode;
    /**
     * 标准模型
     */
    private String templateId;
    private String gName;
    private String familyId;
    private String gwId;
    /**
     * The default "1" applies only to objects built with the no-arg constructor.
     * SmartDeviceInfoDao.readEntity overwrites it, with null when STATUS_FLAG is NULL, and the
     * Parcel constructor overwrites it with the parcelled value.
     */
    private String statusFlag = "1";
    /**
     * 分类图标
     */
    private String categoryIcon;
    /**
     * 在智能家居设备列表页排序
     */
    private String order4Family;
    /**
     * 在房间设备列表页排序
     */
    private String order4Group;
    /**
     * Primitive, so it is never null. It defaults to true, is parcelled as a single byte, and is
     * stored as 0 or 1 in IS_SUPPORT.
     */
    private boolean isSupport = true;

    /**
     * Leaves every field null except statusFlag ("1") and isSupport (true);
     * SmartDeviceInfoDao.readEntity starts from here before setting each column.
     */
    public SmartDeviceInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. A Parcel carries no field names,
     * so a mismatch shifts values into the wrong fields or breaks the read.
     */
    protected SmartDeviceInfo(Parcel in) {
        // readValue gives back the boxed Long, or the null that writeValue recorded, so a missing
        // id survives the trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        deviceId = in.readString();
        deviceMac = in.readString();
        deviceCategory = in.readString();
        groupId = (Integer) in.readValue(Integer.class.getClassLoader());
        isDownloaded = in.readString();
        remoteVersion = (Integer) in.readValue(Integer.class.getClassLoader());
        remoteUri = in.readString();
        remotePic = in.readString();
        nickName = in.readString();
        name = in.readString();
        deviceStateSet = in.readString();
        isConnected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        remoteStateSet = in.readString();
        long tmpDeviceStateSetDate = in.readLong();
        // -1 is the marker writeToParcel uses for a null date; any other value becomes a Date of
        // that many epoch milliseconds, for example 5000 becomes new Date(5000).
        deviceStateSetDate = tmpDeviceStateSetDate == -1 ? null : new Date(tmpDeviceStateSetDate);
        long tmpRemoteStateSetDate = in.readLong();
        remoteStateSetDate = tmpRemoteStateSetDate == -1 ? null : new Date(tmpRemoteStateSetDate);
        reserve1 = in.readString();
        reserve2 = in.readString();
        reserve3 = in.readString();
        reserve4 = in.readString();
        modelName = in.readString();
        modelType = in.readString();
        deviceStatus = in.readString();
        roomTemperature = in.readString();
        roomPM = in.readString();
        scriptUpdateTime = (Long) in.readValue(Long.class.getClassLoader());
        scriptUpdateTimeLast = (Long) in.readValue(Long.class.getClassLoader());
        urlType = in.readString();
        listStatus = in.readString();
        panelFlag = in.readString();
        // statusFlag and isSupport come between panelFlag and push here and in writeToParcel, not
        // where they are declared.
        statusFlag = in.readString();
        // Any non-zero byte means true; writeToParcel writes only 1 or 0.
        isSupport = in.readByte() != 0;
        push = in.readString();
        skuCode = in.readString();
        templateId = in.readString();
        gName = in.readString();
        familyId = in.readString();
        gwId = in.readString();
        categoryIcon = in.readString();
        order4Family = in.readString();
        order4Group = in.readString();
    }

    /**
     * Required by the Parcelable contract: Android reads this static field to recreate single
     * instances and arrays from a Parcel.
     */
    public static final Creator<SmartDeviceInfo> CREATOR = new Creator<SmartDeviceInfo>() {
        @Override
        public SmartDeviceInfo createFromParcel(Parcel in) {
            return new SmartDeviceInfo(in);
        }

        @Override
        public SmartDeviceInfo[] newArray(int size) {
            // Returns an array of the requested length filled with nulls.
            return new SmartDeviceInfo[size];
        }
    };

    public void setOrder4Family(String order4Family) {
        this.order4Family = order4Family;
    }

    public void setOrder4Group(String order4Group) {
        this.order4Group = order4Group;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getRemoteVersion() {
        return remoteVersion;
    }

    public void setRemoteVersion(Integer remoteVersion) {
        this.remoteVersion = remoteVersion;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(String remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getRemotePic() {
        return remotePic;
    }

    public void setRemotePic(String remotePic) {
        this.remotePic = remotePic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceStateSet() {
        return deviceStateSet;
    }

    public void setDeviceStateSet(String deviceStateSet) {
        this.deviceStateSet = deviceStateSet;
    }

    public Boolean getIsConnected() {
        return isConnected;
    }

    public void setIsConnected(Boolean isConnected) {
        this.isConnected = isConnected;
    }

    public void setRemoteStateSet(String remoteStateSet) {
        this.remoteStateSet = remoteStateSet;
    }

    public void setDeviceStateSetDate(java.util.Date deviceStateSetDate) {
        this.deviceStateSetDate = deviceStateSetDate;
    }


    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getRoomTemperature() {
        return roomTemperature;
    }

    public String getRoomPM() {
        return roomPM;
    }

    public Long getScriptUpdateTime() {
        return scriptUpdateTime;
    }

    public void setScriptUpdateTime(Long scriptUpdateTime) {
        this.scriptUpdateTime = scriptUpdateTime;
    }

    public Long getScriptUpdateTimeLast() {
        return scriptUpdateTimeLast;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getListStatus() {
        return listStatus;
    }

    public void setListStatus(String listStatus) {
        this.listStatus = listStatus;
    }

    public String getPanelFlag() {
        return panelFlag;
    }

    public void setPanelFlag(String panelFlag) {
        this.panelFlag = panelFlag;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public void setGName(String gName2) {
        this.gName = gName2;
    }

    public void setGwId(String gwId2) {
        this.gwId = gwId2;
    }

    /**
     * 0 declares that the parcelled form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the fixed order the Parcel constructor reads them; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records the value's type along with the value and accepts null, which matters
        // for boxed fields such as id, groupId and isConnected.
        dest.writeValue(id);
        dest.writeString(deviceId);
        dest.writeString(deviceMac);
        dest.writeString(deviceCategory);
        dest.writeValue(groupId);
        dest.writeString(isDownloaded);
        dest.writeValue(remoteVersion);
        dest.writeString(remoteUri);
        dest.writeString(remotePic);
        dest.writeString(nickName);
        dest.writeString(name);
        dest.writeString(deviceStateSet);
        dest.writeValue(isConnected);
        dest.writeString(remoteStateSet);
        // writeLong cannot carry null, so a missing date goes out as -1L and the constructor maps
        // it back to null.
        dest.writeLong(deviceStateSetDate != null ? deviceStateSetDate.getTime() : -1L);
        dest.writeLong(remoteStateSetDate != null ? remoteStateSetDate.getTime() : -1L);
        dest.writeString(reserve1);
        dest.writeString(reserve2);
        dest.writeString(reserve3);
        dest.writeString(reserve4);
        dest.writeString(modelName);
        dest.writeString(modelType);
        dest.writeString(deviceStatus);
        dest.writeString(roomTemperature);
        dest.writeString(roomPM);
        // Both script times are boxed Longs, so they go through writeValue to keep null distinct
        // from 0.
        dest.writeValue(scriptUpdateTime);
        dest.writeValue(scriptUpdateTimeLast);
        dest.writeString(urlType);
        dest.writeString(listStatus);
        dest.writeString(panelFlag);
        // Same position as in the Parcel constructor: after panelFlag and before push.
        dest.writeString(statusFlag);
        // The primitive boolean is written as byte 1 or 0.
        dest.writeByte((byte) (isSupport ? 1 : 0));
        dest.writeString(push);
        dest.writeString(skuCode);
        dest.writeString(templateId);
        dest.writeString(gName);
        dest.writeString(familyId);
        dest.writeString(gwId);
        dest.writeString(categoryIcon);
        dest.writeString(order4Family);
        dest.writeString(order4Group);
    }

    /**
     * Lists every field in the same order as writeToParcel. String fields are wrapped in single
     * quotes, so a null name prints as name='null', and dates print through Date.toString.
     */
    @Override
    public String toString() {
        return "SmartDeviceInfo{" +
                "id=" + id +
                ", deviceId='" + deviceId + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceCategory='" + deviceCategory + '\'' +
                ", groupId=" + groupId +
                ", isDownloaded='" + isDownloaded + '\'' +
                ", remoteVersion=" + remoteVersion +
                ", remoteUri='" + remoteUri + '\'' +
                ", remotePic='" + remotePic + '\'' +
                ", nickName='" + nickName + '\'' +
                ", name='" + name + '\'' +
                ", deviceStateSet='" + deviceStateSet + '\'' +
                ", isConnected=" + isConnected +
                ", remoteStateSet='" + remoteStateSet + '\'' +
                ", deviceStateSetDate=" + deviceStateSetDate +
                ", remoteStateSetDate=" + remoteStateSetDate +
                ", reserve1='" + reserve1 + '\'' +
                ", reserve2='" + reserve2 + '\'' +
                ", reserve3='" + reserve3 + '\'' +
                ", reserve4='" + reserve4 + '\'' +
                ", modelName='" + modelName + '\'' +
                ", modelType='" + modelType + '\'' +
                ", deviceStatus='" + deviceStatus + '\'' +
                ", roomTemperature='" + roomTemperature + '\'' +
                ", roomPM='" + roomPM + '\'' +
                ", scriptUpdateTime=" + scriptUpdateTime +
                ", scriptUpdateTimeLast=" + scriptUpdateTimeLast +
                ", urlType='" + urlType + '\'' +
                ", listStatus='" + listStatus + '\'' +
                ", panelFlag='" + panelFlag + '\'' +
                ", statusFlag='" + statusFlag + '\'' +
                ", isSupport=" + isSupport +
                ", push='" + push + '\'' +
                ", skuCode='" + skuCode + '\'' +
                ", templateId='" + templateId + '\'' +
                ", gName='" + gName + '\'' +
                ", familyId='" + familyId + '\'' +
                ", gwId='" + gwId + '\'' +
                ", categoryIcon='" + categoryIcon + '\'' +
                ", order4Family='" + order4Family + '\'' +
                ", order4Group='" + order4Group + '\'' +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public String getRemoteStateSet() {
        return remoteStateSet;
    }

    public java.util.Date getDeviceStateSetDate() {
        return deviceStateSetDate;
    }

    public java.util.Date getRemoteStateSetDate() {
        return remoteStateSetDate;
    }

    public void setRemoteStateSetDate(java.util.Date remoteStateSetDate) {
        this.remoteStateSetDate = remoteStateSetDate;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public String getReserve3() {
        return reserve3;
    }

    public void setReserve3(String reserve3) {
        this.reserve3 = reserve3;
    }

    public String getReserve4() {
        return reserve4;
    }

    public void setReserve4(String reserve4) {
        this.reserve4 = reserve4;
    }

    public String getModelName() {
        return modelName;
    }

    public void setRoomTemperature(String roomTemperature) {
        this.roomTemperature = roomTemperature;
    }

    public void setRoomPM(String roomPM) {
        this.roomPM = roomPM;
    }

    public void setScriptUpdateTimeLast(Long scriptUpdateTimeLast) {
        this.scriptUpdateTimeLast = scriptUpdateTimeLast;
    }

    /**
     * Returns the primitive flag; SmartDeviceInfoDao binds it without a null check because it can
     * never be null.
     */
    public boolean getIsSupport() {
        return isSupport;
    }

    public void setIsSupport(boolean isSupport) {
        this.isSupport = isSupport;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getGName() {
        return gName;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getGwId() {
        return gwId;
    }

    /**
     * Can return the default "1", a value loaded from the database or a parcel, or null when
     * STATUS_FLAG was NULL.
     */
    public String getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public String getOrder4Family() {
        return order4Family;
    }

    public String getOrder4Group() {
        return order4Group;
    }
}
