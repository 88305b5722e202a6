/*
 * Story playback command: a PlayAudioCommand over StoryInfo. getStoryList and setStoryList only
 * forward to the inherited audio list, and it reports "PlayStory" instead of "PlayAudio" as its
 * type.
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.StoryInfo;

/**
 * 播放故事的指令
 */

public class PlayStoryCommand extends PlayAudioCommand<StoryInfo> {
    public PlayStoryCommand() {
    }

    public PlayStoryCommand(AudioInfoList<StoryInfo> storyList) {
        super(storyList);
    }

    public AudioInfoList<StoryInfo> getStoryList() {
        return getAudioList();
    }

    public void setStoryList(AudioInfoList<StoryInfo> storyList) {
        setAudioList(storyList);
    }

    @Override
    public String getCommandType() {
        return "PlayStory";
    }
}
