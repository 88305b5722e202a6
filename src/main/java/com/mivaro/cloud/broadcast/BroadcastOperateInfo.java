/*
 * Value for one broadcast resource entry. BroadcastManager.parseResourceList sets actCmd, icon and
 * resTitle from each resourceList item. Unlike BroadcastInfo, it is not Serializable and has no
 * numeric ids.
 */
package com.mivaro.cloud.broadcast;

public class BroadcastOperateInfo {
    private String actCmd;
    private String icon;
    private String resTitle;
    private String audioListId;

    public String getActCmd() {
        return actCmd;
    }

    public void setActCmd(String actCmd) {
        this.actCmd = actCmd;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getResTitle() {
        return resTitle;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public String getAudioListId() {
        return audioListId;
    }

    public void setAudioListId(String audioListId) {
        this.audioListId = audioListId;
    }

    @Override
    public String toString() {
        // Quotes each field, so a field that was never set prints as 'null' inside the quotes.
        return "BroadcastOperateInfo{" +
                "actCmd='" + actCmd + '\'' +
                ", icon='" + icon + '\'' +
                ", resTitle='" + resTitle + '\'' +
                ", audioListId='" + audioListId + '\'' +
                '}';
    }
}
