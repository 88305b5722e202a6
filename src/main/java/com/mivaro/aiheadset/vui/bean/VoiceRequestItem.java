package com.mivaro.aiheadset.vui.bean;

/**
 * What the user said, as recognised text.
 */
public class VoiceRequestItem extends BaseRequestItem {
    /**
     * Recognised text. This class matches TextRequestItem except for its request type.
     */
    private String content;

    public VoiceRequestItem() {
        super(RequestType.VOICE_REQUEST);
    }

    public VoiceRequestItem(String content) {
        super(RequestType.VOICE_REQUEST);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
