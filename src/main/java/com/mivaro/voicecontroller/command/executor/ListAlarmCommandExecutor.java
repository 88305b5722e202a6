/*
 * Adapts ICommandExecutor to ListAlarmCommand by passing every command straight to listAlarm, and
 * returns that method's result unchanged.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.ListAlarmCommand;

public abstract class ListAlarmCommandExecutor implements ICommandExecutor<ListAlarmCommand> {
    @Override
    public boolean execute(ListAlarmCommand command, @Nullable CommandExecuteListener listener) {
        return listAlarm(command, listener);
    }

    protected abstract boolean listAlarm(ListAlarmCommand command, CommandExecuteListener listener);
}
