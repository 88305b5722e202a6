/*
 * Carries one message's routing and display fields as mutable strings and passes them between
 * Android components as a Parcelable. The Parcel constructor reads the eight strings in the exact
 * order that writeToParcel writes them, and the framework calls CREATOR to rebuild instances, so
 * all three must change together.
 */
package com.mivaro.mobile.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgSecretBean implements Parcelable {

    private String reqSystem;           //请求系统
    /**
     * Starts as an empty string rather than null for beans made with the no-arg constructor; a
     * bean read from a Parcel takes whatever was written, null included.
     */
    private String activityNo = "";     //活动编号
    private String pageType;            //页面类型
    private String pageUrl;             //页面地址
    private String content;             //内容
    private String impUrl;              //图片资源编号
    private String pageRouting;         //页面路由
    private String loseTime;            //失效时间

    public String getReqSystem() {
        return reqSystem;
    }

    public void setReqSystem(String reqSystem) {
        this.reqSystem = reqSystem;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImpUrl() {
        return impUrl;
    }

    public void setImpUrl(String impUrl) {
        this.impUrl = impUrl;
    }

    public String getPageRouting() {
        return pageRouting;
    }

    public void setPageRouting(String pageRouting) {
        this.pageRouting = pageRouting;
    }

    public String getLoseTime() {
        return loseTime;
    }

    public void setLoseTime(String loseTime) {
        this.loseTime = loseTime;
    }

    public MsgSecretBean() {
    }

    /**
     * Reads fields by position, so adding, removing or reordering a field here without the same
     * change in writeToParcel shifts every later value into the wrong field.
     */
    protected MsgSecretBean(Parcel in) {
        reqSystem = in.readString();
        activityNo = in.readString();
        pageType = in.readString();
        pageUrl = in.readString();
        content = in.readString();
        impUrl = in.readString();
        pageRouting = in.readString();
        loseTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reqSystem);
        dest.writeString(activityNo);
        dest.writeString(pageType);
        dest.writeString(pageUrl);
        dest.writeString(content);
        dest.writeString(impUrl);
        dest.writeString(pageRouting);
        dest.writeString(loseTime);
    }

    /**
     * Zero because the bean writes only strings and holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Found by name by the Parcelable machinery; newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<MsgSecretBean> CREATOR = new Creator<MsgSecretBean>() {
        @Override
        public MsgSecretBean createFromParcel(Parcel in) {
            return new MsgSecretBean(in);
        }

        @Override
        public MsgSecretBean[] newArray(int size) {
            return new MsgSecretBean[size];
        }
    };
}
