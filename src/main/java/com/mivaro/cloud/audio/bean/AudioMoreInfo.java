package com.mivaro.cloud.audio.bean;

import java.io.Serializable;

/**
 * A program of a "more" list or a ranking.
 */
public class AudioMoreInfo implements Serializable {

    private int id;
    private String title;
    private String img;
    private String description;
    private int play;
    /**
     * Duration in seconds and publish time are Strings; convert them before comparing or doing
     * arithmetic.
     */
    private String duration_second;
    private String publish_time;
    private String source_code;
    private String third_id;
    private int currentPage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public String getDuration_second() {
        return duration_second;
    }

    public void setDuration_second(String duration_second) {
        this.duration_second = duration_second;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getSource_code() {
        return source_code;
    }

    public void setSource_code(String source_code) {
        this.source_code = source_code;
    }

    public String getThird_id() {
        return third_id;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /** A program of the obdelia source (source code 10004), the only ones its player can play. */
    public boolean isObdeLia() {
        // A plain string compare: source_code must be exactly "10004", and a null source_code
        // gives false.
        return "10004".equals(source_code);
    }

}
