package com.mivaro.aiheadset.vui.bean;

/**
 * An encyclopedia answer; content is the JSON of a voicecontroller BaikeInfo.
 */
public class BaikeResponseItem extends BaseResponseItem {
    /**
     * Stored as raw JSON and not parsed here. It is null with the no-argument constructor.
     */
    private String content;

    public BaikeResponseItem() {
        super(ResponseType.BAIKE);
    }

    public BaikeResponseItem(String content) {
        super(ResponseType.BAIKE);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
