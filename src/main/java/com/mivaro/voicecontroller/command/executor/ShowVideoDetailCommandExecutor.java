/*
 * Reads the video details from a show-detail command and passes them, with the command and the
 * optional listener, to showVideoDetail. It returns that hook's result.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.VideoInfo;
import com.mivaro.voicecontroller.command.ShowVideoDetailCommand;

public abstract class ShowVideoDetailCommandExecutor implements ICommandExecutor<ShowVideoDetailCommand> {

    @Override
    public boolean execute(ShowVideoDetailCommand command, @Nullable CommandExecuteListener commandExecuteListener) {
        return showVideoDetail(command, command.getVideoInfo(), commandExecuteListener);
    }

    /**
     * Package access: only a subclass in this package can supply this hook.
     */
    abstract boolean showVideoDetail(ShowVideoDetailCommand command, VideoInfo videoInfo, @Nullable
    CommandExecuteListener commandExecuteListener);
}
