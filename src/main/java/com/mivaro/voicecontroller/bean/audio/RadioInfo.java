package com.mivaro.voicecontroller.bean.audio;

/**
 * A radio station.
 */
public class RadioInfo extends AudioInfo {

    /**
     * Adds no fields; only the class marks a radio item.
     */
    public RadioInfo() {
    }
}
