/*
 * News playback command: a PlayAudioCommand over NewsInfo. getNewsInfos and setNewsInfos only
 * forward to the inherited audio list, and it reports "PlayNews" instead of "PlayAudio" as its
 * type.
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.NewsInfo;

/**
 * 播放新闻的指令
 */

public class PlayNewsCommand extends PlayAudioCommand<NewsInfo> {
    public PlayNewsCommand() {
    }

    public PlayNewsCommand(AudioInfoList<NewsInfo> newsInfos) {
        super(newsInfos);
    }

    public AudioInfoList<NewsInfo> getNewsInfos() {
        return getAudioList();
    }

    public void setNewsInfos(AudioInfoList<NewsInfo> newsInfos) {
        setAudioList(newsInfos);
    }

    @Override
    public String getCommandType() {
        return "PlayNews";
    }
}
