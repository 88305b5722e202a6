/*
 * Adapts the Executor2 contract for ShowChatCommand by passing the command, its query, its answer
 * and the optional listener to a subclass's process method and returning its result.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.ShowChatCommand;

public abstract class ShowChatExecutor implements Executor2<ShowChatCommand> {

    @Override
    public boolean execute(ShowChatCommand command, @Nullable ExecuteListener listener) {
        return process(command, command.getQuery(), command.getAnswer(), listener);
    }

    protected abstract boolean process(ShowChatCommand command, String query, String anwser,
            ExecuteListener listener);
}
