package com.mivaro.aiheadset.vui.bean;

/**
 * Two star signs' match; content is the JSON of a voicecontroller ConstellationMatchInfo.
 */
public class ConstellationMatchResponseItem extends BaseResponseItem {
    /**
     * Holds the JSON of both signs' match as one string. It is null with the no-argument
     * constructor.
     */
    private String content;

    public ConstellationMatchResponseItem() {
        super(ResponseType.CONSTELLATION_MATCH);
    }

    public ConstellationMatchResponseItem(String content) {
        super(ResponseType.CONSTELLATION_MATCH);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
