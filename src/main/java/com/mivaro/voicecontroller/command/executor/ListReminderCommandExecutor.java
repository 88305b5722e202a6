/*
 * Passes a ListReminderCommand, together with its reminder list from getReminderInfos, to
 * listReminder and returns that method's result unchanged.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.command.ListReminderCommand;

import java.util.List;

public abstract class ListReminderCommandExecutor implements ICommandExecutor<ListReminderCommand> {
    @Override
    public boolean execute(ListReminderCommand command, @Nullable CommandExecuteListener listener) {
        return listReminder(command, command.getReminderInfos(), listener);
    }

    /**
     * Subclasses implement this, and must also implement init and release from ICommandExecutor.
     */
    protected abstract boolean listReminder(ListReminderCommand command, List<ReminderInfo> reminderInfos,
                                            CommandExecuteListener listener);
}
