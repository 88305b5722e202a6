/*
 * Command to play a video, holding its VideoInfo and an episode number. Its type string is always
 * "PlayVideo".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.VideoInfo;

public class PlayVideoCommand extends Command {
    public static final String COMMAND_TYPE = "PlayVideo";
    private VideoInfo videoInfo;
    /**
     * Stored as given with no range check; the no-argument constructor leaves it at 0 and
     * videoInfo null.
     */
    private int episode;

    /**
     * @param videoInfo
     * @param episode 集数信息
     */
    public PlayVideoCommand(VideoInfo videoInfo, int episode) {
        this.videoInfo = videoInfo;
        this.episode = episode;
    }

    public PlayVideoCommand() {
    }
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
