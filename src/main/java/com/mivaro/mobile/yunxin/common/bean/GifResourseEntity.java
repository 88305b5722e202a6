/*
 * Pairs a gifContent string with two int values, photoRes and gifRes, and an int position, as a
 * plain mutable holder with no checks. The ints start at 0 and gifContent at null until set.
 */
package com.mivaro.mobile.yunxin.common.bean;

public class GifResourseEntity {
    private String gifContent;
    private int photoRes;
    private int gifRes;
    private int  position;
    public String getGifContent() {
        return gifContent;
    }

    public void setGifContent(String gifContent) {
        this.gifContent = gifContent;
    }

    public int getPhotoRes() {
        return photoRes;
    }

    public void setPhotoRes(int photoRes) {
        this.photoRes = photoRes;
    }

    public int getGifRes() {
        return gifRes;
    }

    public void setGifRes(int gifRes) {
        this.gifRes = gifRes;
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
