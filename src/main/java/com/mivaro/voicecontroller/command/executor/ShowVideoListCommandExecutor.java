/*
 * Takes the result list from a show-list command via getVideoResult and hands it, with the command
 * and the listener, to showVideoList. It returns that hook's boolean.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.VideoList;
import com.mivaro.voicecontroller.command.ShowVideoListCommand;

public abstract class ShowVideoListCommandExecutor implements ICommandExecutor<ShowVideoListCommand> {

    @Override
    public boolean execute(ShowVideoListCommand command, @Nullable CommandExecuteListener commandExecuteListener) {
        return showVideoList(command, command.getVideoResult(), commandExecuteListener);
    }

    /**
     * This hook has package access, so any implementation must live in this package.
     */
    abstract boolean showVideoList(ShowVideoListCommand command, VideoList videoList, @Nullable
    CommandExecuteListener commandExecuteListener);
}
