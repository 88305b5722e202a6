/*
 * Passes the query text and answer text of a chat command, with the command and the optional
 * listener, to showChat. It returns whatever boolean that hook gives back.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.ShowChatCommand;

public abstract class ShowChatCommandExecutor implements ICommandExecutor<ShowChatCommand> {
    @Override
    public boolean execute(ShowChatCommand command, @Nullable CommandExecuteListener commandExecuteListener) {
        return showChat(command, command.getQuery(), command.getAnswer(), commandExecuteListener);
    }

    protected abstract boolean showChat(ShowChatCommand command, String query, String answer, @Nullable
    CommandExecuteListener commandExecuteListener);
}
