/*
 * Search-video command for showing one video's details. It carries a VideoInfo and a tips string,
 * both null until set, and reports "ShowVideoDetail" as its type, overriding its parent's.
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.VideoInfo;

/**
 * 查看某一视频详情的指令
 */

public class ShowVideoDetailCommand extends SearchVideoCommand {
    public static final String COMMAND_TYPE = "ShowVideoDetail";
    private VideoInfo videoInfo;
    private String tips;

    /**
     * Sets only the video; tips stays null until setTips is called.
     */
    public ShowVideoDetailCommand(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public ShowVideoDetailCommand() {
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
