/*
 * Holds one program entry's title, duration, tid and two time stamps as a plain bean with no
 * logic; every field starts as null or 0 until its setter runs.
 */
package com.mivaro.cloud.audio.bean;

public class AudioDetailProgramInfo {
    private String title;
    /**
     * Held as an int, unlike the long duration_second in AudioDetailInfo, so copying a value from
     * there into here needs a narrowing cast.
     */
    private int duration_second;
    private String updateTime;
    private String tid;
    private String thirdUpdateTime;

    public String getThirdUpdateTime() {
        return thirdUpdateTime;
    }

    public void setThirdUpdateTime(String thirdUpdateTime) {
        this.thirdUpdateTime = thirdUpdateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration_second() {
        return duration_second;
    }

    public void setDuration_second(int duration_second) {
        this.duration_second = duration_second;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
