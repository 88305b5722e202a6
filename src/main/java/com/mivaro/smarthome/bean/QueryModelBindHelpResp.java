/*
 * Holds a code, a description, a time string and a nested QueryModelBindHelpData, and lets them
 * pass between Android components as a Parcelable. The parcel stores no field names. writeToParcel
 * and the Parcel constructor must therefore handle the four fields in the same order: code, desc,
 * data, time. CREATOR is what the framework calls to rebuild an instance from a parcel.
 */
package com.mivaro.smarthome.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 模板页地址实体类
 */

public class QueryModelBindHelpResp implements Parcelable {

    /**
     * The Parcelable contract requires this. Unparcelling goes through the protected constructor
     * below.
     */
    public static final Creator<QueryModelBindHelpResp> CREATOR = new Creator<QueryModelBindHelpResp>() {
        @Override
        public QueryModelBindHelpResp createFromParcel(Parcel in) {
            return new QueryModelBindHelpResp(in);
        }

        @Override
        public QueryModelBindHelpResp[] newArray(int size) {
            return new QueryModelBindHelpResp[size];
        }
    };
    private String code;
    private String desc;
    private QueryModelBindHelpData data;
    private String time;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public QueryModelBindHelpData getData() {
        return data;
    }

    public void setData(QueryModelBindHelpData data) {
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.desc);
        // writeParcelable writes the nested object's class name before its contents, so a null
        // data is written as null and read back as null.
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.time);
    }

    public QueryModelBindHelpResp() {
    }

    protected QueryModelBindHelpResp(Parcel in) {
        this.code = in.readString();
        this.desc = in.readString();
        // Passing the data class's own loader lets the nested object's class be found when the
        // parcel is read.
        this.data = in.readParcelable(QueryModelBindHelpData.class.getClassLoader());
        this.time = in.readString();
    }

    @Override
    public String toString() {
        return "QueryModelBindHelpResp{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                ", time='" + time + '\'' +
                '}';
    }
}
