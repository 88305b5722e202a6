package com.mivaro.aiheadset.vui.bean;

/**
 * A plain text reply.
 */
public class StringResponseItem extends BaseResponseItem {
    /**
     * Plain text, not JSON like the card items. It is null with the empty constructor.
     */
    private String content;

    public StringResponseItem() {
        super(ResponseType.STRING);
    }

    public StringResponseItem(String content) {
        super(ResponseType.STRING);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
