package com.mivaro.voicecontroller.bean.audio;

import java.io.Serializable;

/**
 * One playable audio item (song, radio, news, joke, story, FM program).
 */
public class AudioInfo implements Serializable {
    /**
     * Every field starts null and nothing here checks them, so callers must handle a missing id,
     * title or address.
     */
    private String id;
    private String title;
    private String subTitle;
    private String playUrl;
    private String imageUrl;

    public AudioInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * The address the player opens; null until set.
     */
    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
