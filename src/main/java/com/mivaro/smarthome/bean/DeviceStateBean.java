/*
 * Parcelable pair of a state code and its value. Equality and hashing use only state, so two beans
 * with the same state but different values count as equal in sets and maps. equalsCustom compares
 * both.
 */
package com.mivaro.smarthome.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceStateBean implements Parcelable {
    private String state;    // 点状态,对应料号关系表中的 controlCode
    private String value;     // 状态码值

    public DeviceStateBean() {
    }

    /**
     * Reads state and then value, the order writeToParcel writes them.
     */
    private DeviceStateBean(Parcel in) {
        state = in.readString();
        value = in.readString();
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DeviceStateBean{" +
                "state='" + state + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceStateBean)) return false;

        DeviceStateBean that = (DeviceStateBean) o;

        // Null-safe state comparison: two null states are equal, and value is ignored.
        return !(state != null ? !state.equals(that.state) : that.state != null);

    }

    /**
     * 自定义比较：同时比较state和value
     */
    public boolean equalsCustom(Object o) {
        // Uses the same null handling as equals, but a value mismatch also returns false. For
        // example, state "A" with value "1" against "A" with "2" is false here but true for
        // equals.
        if (this == o) return true;
        if (!(o instanceof DeviceStateBean)) return false;

        DeviceStateBean that = (DeviceStateBean) o;

        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        // Hashes state alone to stay consistent with equals. A null state hashes to 0.
        int result = state != null ? state.hashCode() : 0;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(state);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<DeviceStateBean> CREATOR = new Parcelable
            .Creator<DeviceStateBean>() {
        public DeviceStateBean createFromParcel(Parcel in) {
            return new DeviceStateBean(in);
        }

        public DeviceStateBean[] newArray(int size) {
            return new DeviceStateBean[size];
        }
    };
}
