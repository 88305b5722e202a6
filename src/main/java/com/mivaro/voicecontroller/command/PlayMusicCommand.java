package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;

/**
 * 播放音乐的指令
 */
public class PlayMusicCommand extends PlayAudioCommand<MusicInfo> {

    public PlayMusicCommand() {
    }

    public PlayMusicCommand(AudioInfoList<MusicInfo> musicList) {
        super(musicList);
    }

    /**
     * Returns the same list as getAudioList, typed for music.
     */
    public AudioInfoList<MusicInfo> getMusicList() {
        return getAudioList();
    }

    public void setMusicList(AudioInfoList<MusicInfo> musicList) {
        setAudioList(musicList);
    }

    @Override
    public String getCommandType() {
        // A literal type string; this class has no COMMAND_TYPE constant to compare against.
        return "PlayMusic";
    }
}
