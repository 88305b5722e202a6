/*
 * Online radio playback command: a PlayAudioCommand over NetFMInfo. getNetFMInfos and
 * setNetFMInfos forward to the inherited audio list, and it reports "PlayNetFM" instead of
 * "PlayAudio" as its type.
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.NetFMInfo;

/**
 * 播放网络电台的指令
 */

public class PlayNetFMCommand extends PlayAudioCommand<NetFMInfo> {
    public PlayNetFMCommand() {
    }

    public PlayNetFMCommand(AudioInfoList<NetFMInfo> netFMInfos) {
        super(netFMInfos);
    }

    public AudioInfoList<NetFMInfo> getNetFMInfos() {
       return getAudioList();
    }

    public void setNetFMInfos(AudioInfoList<NetFMInfo> netFMInfos) {
        setAudioList(netFMInfos);
    }
    @Override
    public String getCommandType() {
        return "PlayNetFM";
    }
}
