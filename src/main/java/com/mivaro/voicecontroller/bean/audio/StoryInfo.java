package com.mivaro.voicecontroller.bean.audio;

/**
 * A story.
 */
public class StoryInfo extends AudioInfo {

    /**
     * Adds no fields; only the class marks a story item.
     */
    public StoryInfo() {
    }
}
