package com.mivaro.voicecontroller.bean.audio;

/**
 * A news item, with its text and source.
 */
public class NewsInfo extends AudioInfo {
    /**
     * The news text and where it came from; both null until set.
     */
    private String content;
    private String newsFrom;

    public NewsInfo() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNewsFrom() {
        return newsFrom;
    }

    public void setNewsFrom(String newsFrom) {
        this.newsFrom = newsFrom;
    }
}
