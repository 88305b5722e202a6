/*
 * Search-video command that carries a VideoList of results to show. The list is null until given
 * to the constructor or setter, and the command reports "ShowVideoList" as its type.
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.VideoList;

/**
 * 返回视频列表时使用的指令
 */

public class ShowVideoListCommand extends SearchVideoCommand {
    public static final String COMMAND_TYPE = "ShowVideoList";
    private VideoList videoResult;

    public ShowVideoListCommand() {
    }

    /**
     * Stores the result list as given; a null list is accepted.
     */
    public ShowVideoListCommand(VideoList videoResult) {
        this.videoResult = videoResult;
    }

    public VideoList getVideoResult() {
        return videoResult;
    }

    public void setVideoResult(VideoList videoResult) {
        this.videoResult = videoResult;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
