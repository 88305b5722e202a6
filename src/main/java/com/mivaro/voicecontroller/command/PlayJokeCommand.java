/*
 * Joke playback command: a PlayAudioCommand over JokeInfo. getJokeInfos and setJokeInfos only
 * forward to the inherited audio list, and it reports "PlayJoke" instead of "PlayAudio" as its
 * type.
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.JokeInfo;

/**
 * 播放笑话的指令
 */

public class PlayJokeCommand extends PlayAudioCommand<JokeInfo> {

    public PlayJokeCommand() {
    }

    public PlayJokeCommand(AudioInfoList<JokeInfo> jokeInfos) {
        super(jokeInfos);
    }

    public AudioInfoList<JokeInfo> getJokeInfos() {
        return getAudioList();
    }

    public void setJokeInfos(AudioInfoList<JokeInfo> jokeInfos) {
        setAudioList(jokeInfos);
    }

    @Override
    public String getCommandType() {
        return "PlayJoke";
    }
}
