package com.mivaro.aiheadset.vui.bean;

/**
 * QQ Music is not bound or not running: the hint text of the card.
 */
public class QQMusicBindResponseItem extends BaseResponseItem {
    /**
     * Hint text shown as given. It is null with the no-argument constructor.
     */
    private String content;

    public QQMusicBindResponseItem() {
        super(ResponseType.QQMUSIC_BIND);
    }

    public QQMusicBindResponseItem(String content) {
        super(ResponseType.QQMUSIC_BIND);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
