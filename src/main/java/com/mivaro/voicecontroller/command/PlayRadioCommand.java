package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.RadioInfo;

/**
 * 播放电台的指令
 */
public class PlayRadioCommand extends PlayAudioCommand<RadioInfo> {

    public PlayRadioCommand() {
    }

    public PlayRadioCommand(AudioInfoList<RadioInfo> radioList) {
        super(radioList);
    }

    /**
     * Returns the same list as getAudioList, typed for radio.
     */
    public AudioInfoList<RadioInfo> getRadioList() {
        return getAudioList();
    }

    public void setRadioList(AudioInfoList<RadioInfo> radioList) {
        setAudioList(radioList);
    }

    @Override
    public String getCommandType() {
        // A literal type string; this class has no COMMAND_TYPE constant to compare against.
        return "PlayRadio";
    }
}
