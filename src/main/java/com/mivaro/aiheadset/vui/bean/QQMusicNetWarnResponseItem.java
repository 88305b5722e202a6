package com.mivaro.aiheadset.vui.bean;

/**
 * QQ Music plays over the mobile network: the hint text of the card.
 */
public class QQMusicNetWarnResponseItem extends BaseResponseItem {
    /**
     * The card passes this as the argument of a format string, so it should be the app name, not a
     * full sentence.
     */
    private String content;

    public QQMusicNetWarnResponseItem() {
        super(ResponseType.QQMUSIC_NET_WARN);
    }

    public QQMusicNetWarnResponseItem(String content) {
        super(ResponseType.QQMUSIC_NET_WARN);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
