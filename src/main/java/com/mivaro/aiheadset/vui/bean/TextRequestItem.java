package com.mivaro.aiheadset.vui.bean;

/**
 * What the user typed.
 */
public class TextRequestItem extends BaseRequestItem {
    /**
     * The text as typed. It is null when the no-argument constructor is used.
     */
    private String content;

    public TextRequestItem() {
        super(RequestType.TEXT_REQUEST);
    }

    public TextRequestItem(String content) {
        super(RequestType.TEXT_REQUEST);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
