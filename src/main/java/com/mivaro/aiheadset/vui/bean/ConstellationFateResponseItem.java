package com.mivaro.aiheadset.vui.bean;

/**
 * A star sign's fortune; content is the JSON of a voicecontroller ConstellationFortuneInfo.
 */
public class ConstellationFateResponseItem extends BaseResponseItem {
    /**
     * Kept as unparsed JSON. It is null unless it is given to the constructor or the setter.
     */
    private String content;

    public ConstellationFateResponseItem() {
        super(ResponseType.CONSTELLATION_FATE);
    }

    public ConstellationFateResponseItem(String content) {
        super(ResponseType.CONSTELLATION_FATE);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
