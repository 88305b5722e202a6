/*
 * Serializable value for one broadcast entry. BroadcastManager.parseModuleList builds one from
 * each item of a group's res array and adds it to that group's list. toString prints the fields
 * for logging.
 */
package com.mivaro.cloud.broadcast;

import java.io.Serializable;

public class BroadcastInfo implements Serializable {
    private String actCmd;
    private String icon;
    /**
     * styleId, actId and resId are read with getInt by parseModuleList, so a response value that
     * cannot be read as an int aborts parsing of the whole module list.
     */
    private int styleId;
    private int actId;
    private int resId;
    private String resTitle;
    private String audioListId;

    public String getActCmd() {
        return actCmd;
    }

    public void setActCmd(String actCmd) {
        this.actCmd = actCmd;
    }

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getResTitle() {
        return resTitle;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getAudioListId() {
        return audioListId;
    }

    public void setAudioListId(String audioListId) {
        this.audioListId = audioListId;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, so a null field prints as 'null'. resId
        // is quoted the same way, so resId 5 prints as resId='5'.
        return "BroadcastInfo{" +
                "actCmd='" + actCmd + '\'' +
                ", actId=" + actId +
                ", icon='" + icon + '\'' +
                ", resId='" + resId + '\'' +
                ", resTitle='" + resTitle + '\'' +
                ", styleId=" + styleId +
                ", audioListId='" + audioListId + '\'' +
                '}';
    }
}
