/*
 * Entity for one device-group row that can also move between Android components as a Parcelable.
 * writeToParcel and the protected Parcel constructor must handle the same eight fields in the same
 * order, because a Parcel is read back by position; CREATOR is how Android rebuilds instances.
 * equals and hashCode use all eight fields, so mutating one while the object is a HashMap key or
 * in a HashSet makes it unfindable there.
 */
package com.mivaro.smarthome.sqlite.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable row of the USER_DEVICE_GRUOP table. Every field is boxed, so any of them can be null,
 * and null survives the parcel round trip.
 */
public class UserDeviceGruop implements Parcelable {
    private Long id;
    private Integer groupId;
    private String userId;
    private String groupName;
    private Integer groupMcCount;
    private Integer groupOrder;
    private Integer groupFlag;
    private String familyId;

    /**
     * The no-arg constructor used by UserDeviceGruopDao.readEntity, which then fills the fields
     * through the setters.
     */
    public UserDeviceGruop() {
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupMcCount(Integer groupMcCount) {
        this.groupMcCount = groupMcCount;
    }

    public void setGroupOrder(Integer groupOrder) {
        this.groupOrder = groupOrder;
    }

    public void setGroupFlag(Integer groupFlag) {
        this.groupFlag = groupFlag;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each boxed value with its type and handles null; the Strings go through
        // writeString. Reordering these lines without matching the constructor below shifts every
        // later field.
        dest.writeValue(this.id);
        dest.writeValue(this.groupId);
        dest.writeString(this.userId);
        dest.writeString(this.groupName);
        dest.writeValue(this.groupMcCount);
        dest.writeValue(this.groupOrder);
        dest.writeValue(this.groupFlag);
        dest.writeString(this.familyId);
    }

    protected UserDeviceGruop(Parcel in) {
        // Reads in exactly the write order. For example, swapping the userId and groupName reads
        // would put each String into the other's field.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.groupId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userId = in.readString();
        this.groupName = in.readString();
        this.groupMcCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.groupOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.groupFlag = (Integer) in.readValue(Integer.class.getClassLoader());
        this.familyId = in.readString();
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public static
     * final and be named CREATOR.
     */
    public static final Parcelable.Creator<UserDeviceGruop> CREATOR = new Parcelable.Creator<UserDeviceGruop>() {
        public UserDeviceGruop createFromParcel(Parcel source) {
            return new UserDeviceGruop(source);
        }

        public UserDeviceGruop[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new UserDeviceGruop[size];
        }
    };


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null.
        if (!(o instanceof UserDeviceGruop)) {
            return false;
        }

        UserDeviceGruop that = (UserDeviceGruop) o;

        // Each check treats two nulls as equal and null against non-null as different; the same
        // pattern repeats for every field.
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null) {
            return false;
        }
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) {
            return false;
        }
        if (groupName != null ? !groupName.equals(that.groupName) : that.groupName != null) {
            return false;
        }
        if (groupMcCount != null ? !groupMcCount.equals(that.groupMcCount) : that.groupMcCount != null) {
            return false;
        }
        if (groupOrder != null ? !groupOrder.equals(that.groupOrder) : that.groupOrder != null) {
            return false;
        }
        if (familyId != null ? !familyId.equals(that.familyId) : that.familyId != null) {
            return false;
        }
        // groupFlag is checked last but still counts, so all eight fields take part, as they do in
        // hashCode.
        return !(groupFlag != null ? !groupFlag.equals(that.groupFlag) : that.groupFlag != null);
    }

    @Override
    public int hashCode() {
        // Folds fields with a multiplier of 31, using 0 for null. For example, an object with only
        // familyId "a" set hashes to 97, since every earlier step yields 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (groupName != null ? groupName.hashCode() : 0);
        result = 31 * result + (groupMcCount != null ? groupMcCount.hashCode() : 0);
        result = 31 * result + (groupOrder != null ? groupOrder.hashCode() : 0);
        result = 31 * result + (groupFlag != null ? groupFlag.hashCode() : 0);
        result = 31 * result + (familyId != null ? familyId.hashCode() : 0);
        return result;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGroupName() {
        return groupName;
    }

    public Integer getGroupMcCount() {
        return groupMcCount;
    }

    public Integer getGroupOrder() {
        return groupOrder;
    }

    public Integer getGroupFlag() {
        return groupFlag;
    }

    public String getFamilyId() {
        return familyId;
    }
}
