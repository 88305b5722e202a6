package com.mivaro.mobile.share.ui;

/**
 * One channel of the share sheet: its title, icon and channel number (the share way).
 */
public class ShareModel {
    private String title;
    /**
     * A drawable resource id; 0 until set.
     */
    private int imgRes;
    /**
     * The number handed to OnShareItemClickListener when this channel is tapped.
     */
    private int shareWay;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getShareWay() {
        return shareWay;
    }

    public void setShareWay(int shareWay) {
        this.shareWay = shareWay;
    }
}
