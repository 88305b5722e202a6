/*
 * Base for cloud-to-cloud bean classes that share four string fields: ret, msg, code and desc. The
 * fields are protected so subclasses can read and set them directly. writeToParcel and the Parcel
 * constructor must keep the same field order. Because super(in) reads these four first, a subclass
 * that adds fields must parcel them after these four, in matching order.
 */
package com.mivaro.smarthome.bean.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云对云请求实体基类，包含了一般实体类的属性
 */

public class HttpBaseBean implements Parcelable {

    /**
     * Text values for ret. The class itself never checks ret against them.
     */
    public static final String RET_FAILURE = "-1";
    public static final String RET_SUCCESS = "0";

    protected String ret;
    protected String msg;
    protected String code;
    protected String desc;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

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

    public HttpBaseBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ret);
        dest.writeString(this.msg);
        dest.writeString(this.code);
        dest.writeString(this.desc);
    }

    /**
     * Protected so a subclass can call it as super(in) before reading its own fields.
     */
    protected HttpBaseBean(Parcel in) {
        this.ret = in.readString();
        this.msg = in.readString();
        this.code = in.readString();
        this.desc = in.readString();
    }

    /**
     * Always builds a plain HttpBaseBean, so a subclass needs its own CREATOR to come back as that
     * subclass.
     */
    public static final Parcelable.Creator<HttpBaseBean> CREATOR = new Parcelable.Creator<HttpBaseBean>() {
        @Override
        public HttpBaseBean createFromParcel(Parcel source) {
            return new HttpBaseBean(source);
        }

        @Override
        public HttpBaseBean[] newArray(int size) {
            return new HttpBaseBean[size];
        }
    };
}
