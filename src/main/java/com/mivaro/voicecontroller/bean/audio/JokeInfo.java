package com.mivaro.voicecontroller.bean.audio;

/**
 * A joke, with its text.
 */
public class JokeInfo extends AudioInfo {
    /**
     * The joke's text, kept apart from the inherited title and play address.
     */
    private String content;

    public JokeInfo() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
