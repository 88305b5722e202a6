package com.mivaro.aiheadset.vui.bean;

/**
 * A star sign's profile; content is the JSON of a voicecontroller ConstellationDetailInfo.
 */
public class ConstellationDetailResponseItem extends BaseResponseItem {
    /**
     * Raw JSON, not parsed here. It stays null with the no-argument constructor, so renderers must
     * allow a missing body.
     */
    private String content;

    public ConstellationDetailResponseItem() {
        super(ResponseType.CONSTELLATION_DETAIL);
    }

    public ConstellationDetailResponseItem(String content) {
        super(ResponseType.CONSTELLATION_DETAIL);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
