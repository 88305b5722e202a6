/*
 * Parcelable reply to a bind-failure report: a result code, a message and a time, all held as
 * strings with getters and setters.
 */
package com.mivaro.smarthome.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedBackBindFailResp implements Parcelable {

    private String code;//0:提交成功

    private String desc;    //错误信息

    private String time; //时间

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
        // Written as code, desc, time, and the Parcel constructor reads them in that same order.
        dest.writeString(this.code);
        dest.writeString(this.desc);
        dest.writeString(this.time);
    }

    public FeedBackBindFailResp() {
    }

    /**
     * The order must track writeToParcel. Reordering either side swaps desc and time without any
     * error, since both are strings.
     */
    protected FeedBackBindFailResp(Parcel in) {
        this.code = in.readString();
        this.desc = in.readString();
        this.time = in.readString();
    }

    /**
     * Required public static name for Parcelable, and it calls the protected Parcel constructor.
     */
    public static final Parcelable.Creator<FeedBackBindFailResp> CREATOR = new Parcelable
            .Creator<FeedBackBindFailResp>() {
        @Override
        public FeedBackBindFailResp createFromParcel(Parcel source) {
            return new FeedBackBindFailResp(source);
        }

        @Override
        public FeedBackBindFailResp[] newArray(int size) {
            return new FeedBackBindFailResp[size];
        }
    };

    @Override
    public String toString() {
        // Quotes each field, so a null code prints as 'null'.
        return "FeedBackBindFailResp{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
