/*
 * Generic parent for online audio commands that holds one AudioInfoList typed to the kind of
 * AudioInfo being played. Subclasses pass their list through the package-private constructor and
 * expose it under their own getter names.
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;

/**
 * 此类作为在线音频指令（新闻、段子、电台等）的父类
 */
public class PlayAudioCommand<T extends AudioInfo> extends Command {
    public static final String COMMAND_TYPE = "PlayAudio";

    /**
     * 音频列表信息，可以表示为一个播放队列
     */
    private AudioInfoList<T> audioList;

    public PlayAudioCommand() {
    }

    /**
     * Package-private, so only classes in this package, such as the typed subclasses, can build a
     * command with its list in one step.
     */
    PlayAudioCommand(AudioInfoList<T> audioList) {
        this.audioList = audioList;
    }

    public AudioInfoList<T> getAudioList() {
        return audioList;
    }

    public void setAudioList(AudioInfoList<T> audioList) {
        this.audioList = audioList;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
