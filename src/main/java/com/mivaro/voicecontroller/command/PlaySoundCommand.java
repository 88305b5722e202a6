/*
 * Sound-effect preview command: a PlayAudioCommand over SoundInfo. getSoundInfos and setSoundInfos
 * forward to the inherited audio list, and it reports "PlaySound" instead of "PlayAudio" as its
 * type.
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.SoundInfo;

/**
 * 试听音效的指令
 */

public class PlaySoundCommand extends PlayAudioCommand<SoundInfo> {
    public PlaySoundCommand() {
    }

    public PlaySoundCommand(AudioInfoList<SoundInfo> voiceList) {
        super(voiceList);
    }

    public AudioInfoList<SoundInfo> getSoundInfos() {
        return getAudioList();
    }

    public void setSoundInfos(AudioInfoList<SoundInfo> soundInfos) {
        setAudioList(soundInfos);
    }

    @Override
    public String getCommandType() {
        return "PlaySound";
    }
}
