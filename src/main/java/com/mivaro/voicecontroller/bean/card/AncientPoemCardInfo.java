package com.mivaro.voicecontroller.bean.card;

/**
 * Ancient poem card.
 */
public class AncientPoemCardInfo implements CardInfo {
    /**
     * All fields are plain strings, null until set.
     */
    private String title;
    private String author;
    private String dynasty;
    private String content;
    /**
     * audio and htmlLink are kept as given; nothing here checks that they hold usable addresses,
     * so callers must handle null or empty values.
     */
    private String audio;
    private String htmlLink;

    public AncientPoemCardInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDynasty() {
        return dynasty;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getHtmlLink() {
        return htmlLink;
    }

    public void setHtmlLink(String htmlLink) {
        this.htmlLink = htmlLink;
    }
}
