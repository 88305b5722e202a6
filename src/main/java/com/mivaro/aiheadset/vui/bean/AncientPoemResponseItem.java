package com.mivaro.aiheadset.vui.bean;

/**
 * A poem; content is the JSON of one voicecontroller AncientPoemCardInfo.
 */
public class AncientPoemResponseItem extends BaseResponseItem {
    /**
     * Raw JSON text, not parsed here. It stays null when the no-argument constructor is used.
     */
    private String content;

    public AncientPoemResponseItem() {
        super(ResponseType.ANCIENT_POEM);
    }

    public AncientPoemResponseItem(String content) {
        super(ResponseType.ANCIENT_POEM);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
