/*
 * Command that plays a set of radio stations: a PlayAudioCommand over NetFMSet. Its getter and
 * setter forward to the inherited audio list, and it reports "PlayNetFMSet" as its type.
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.NetFMSet;

/**
 * 播放电台集合的指令
 */

public class PlayNetFMSetCommand extends PlayAudioCommand<NetFMSet> {
    public PlayNetFMSetCommand() {
    }

    public PlayNetFMSetCommand(AudioInfoList<NetFMSet> audioInfoList) {
        super(audioInfoList);
    }

    public AudioInfoList<NetFMSet> getNetFMSets() {
       return getAudioList();
    }

    public void setNetFMSets(AudioInfoList<NetFMSet> netFMSets) {
        setAudioList(netFMSets);
    }

    @Override
    public String getCommandType() {
        return "PlayNetFMSet";
    }
}
