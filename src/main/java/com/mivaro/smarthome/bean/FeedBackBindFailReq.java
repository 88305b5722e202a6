/*
 * Parcelable request body for reporting a failed device binding: contact and user details, the
 * device and model, phone and client versions, the error type, two error descriptions and an
 * extension field. All fields are strings with plain getters and setters. writeToParcel and the
 * Parcel constructor keep the same field order so CREATOR can rebuild an instance.
 */
package com.mivaro.smarthome.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedBackBindFailReq implements Parcelable {

    private String phoneNum;            //手机号
    /**
     * Kept as a string, so callers pass the index as text such as "0" rather than as an int.
     */
    private String errorType;            //错误类型 索引0.激活绑定;1.激活码绑定
    private String errorMsg;            //错误描述
    private String userName;            //用户名
    private String deviceName;            //设备名称
    private String phoneModel;            //手机型号
    private String osVersion;            //系统版本
    private String clientVersion;            //客户端版本
    private String bindErrorMsg;            //绑定错误描述
    private String modelId;             //型号ID
    private String ext;                 //扩展字段

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getBindErrorMsg() {
        return bindErrorMsg;
    }

    public void setBindErrorMsg(String bindErrorMsg) {
        this.bindErrorMsg = bindErrorMsg;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven strings in declaration order. The Parcel constructor reads them back in exactly
        // this order, and any mismatch shifts every later field without an error, since all are
        // strings.
        dest.writeString(this.phoneNum);
        dest.writeString(this.errorType);
        dest.writeString(this.errorMsg);
        dest.writeString(this.userName);
        dest.writeString(this.deviceName);
        dest.writeString(this.phoneModel);
        dest.writeString(this.osVersion);
        dest.writeString(this.clientVersion);
        dest.writeString(this.bindErrorMsg);
        dest.writeString(this.modelId);
        dest.writeString(this.ext);
    }

    /**
     * No-argument constructor for building a request with setters. All fields start null.
     */
    public FeedBackBindFailReq() {
    }

    /**
     * Mirrors writeToParcel. A field written as null reads back as null, not as an empty string.
     */
    protected FeedBackBindFailReq(Parcel in) {
        this.phoneNum = in.readString();
        this.errorType = in.readString();
        this.errorMsg = in.readString();
        this.userName = in.readString();
        this.deviceName = in.readString();
        this.phoneModel = in.readString();
        this.osVersion = in.readString();
        this.clientVersion = in.readString();
        this.bindErrorMsg = in.readString();
        this.modelId = in.readString();
        this.ext = in.readString();
    }

    /**
     * The Parcelable framework looks this up by this exact name, and newArray lets typed arrays of
     * requests be unparcelled.
     */
    public static final Parcelable.Creator<FeedBackBindFailReq> CREATOR = new Parcelable
            .Creator<FeedBackBindFailReq>() {
        @Override
        public FeedBackBindFailReq createFromParcel(Parcel source) {
            return new FeedBackBindFailReq(source);
        }

        @Override
        public FeedBackBindFailReq[] newArray(int size) {
            return new FeedBackBindFailReq[size];
        }
    };

    @Override
    public String toString() {
        // Quotes every field so null and empty values can be told apart in output, for example
        // phoneNum='null' against phoneNum=''.
        return "FeedBackBindFailReq{" +
                "phoneNum='" + phoneNum + '\'' +
                ", errorType='" + errorType + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", userName='" + userName + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", phoneModel='" + phoneModel + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", bindErrorMsg='" + bindErrorMsg + '\'' +
                ", modelId='" + modelId + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
