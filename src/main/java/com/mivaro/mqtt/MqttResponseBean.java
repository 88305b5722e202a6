package com.mivaro.mqtt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pushed MQTT message: instruction ("001" = logged in elsewhere), when it expires, and the
 * platform and time of the other login.
 */
public class MqttResponseBean implements Parcelable {
    private String ins;
    private String expireTime;
    private String appplt;
    private String loginTime;

    public MqttResponseBean() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. A new field has to be
     * added at the same position in both.
     */
    protected MqttResponseBean(Parcel in) {
        ins = in.readString();
        expireTime = in.readString();
        appplt = in.readString();
        loginTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ins);
        dest.writeString(expireTime);
        dest.writeString(appplt);
        dest.writeString(loginTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    public static final Creator<MqttResponseBean> CREATOR = new Creator<MqttResponseBean>() {
        @Override
        public MqttResponseBean createFromParcel(Parcel in) {
            return new MqttResponseBean(in);
        }

        @Override
        public MqttResponseBean[] newArray(int size) {
            return new MqttResponseBean[size];
        }
    };

    public String getIns() { return ins; }
    public void setIns(String ins) { this.ins = ins; }
    public String getExpireTime() { return expireTime; }
    public void setExpireTime(String expireTime) { this.expireTime = expireTime; }
    public String getAppplt() { return appplt; }
    public void setAppplt(String appplt) { this.appplt = appplt; }
    public String getLoginTime() { return loginTime; }
    public void setLoginTime(String loginTime) { this.loginTime = loginTime; }
}
