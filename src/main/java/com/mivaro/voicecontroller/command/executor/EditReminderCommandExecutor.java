/*
 * Adapts ICommandExecutor to EditReminderCommand by passing every command straight to
 * editReminder, and returns that method's result unchanged.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.EditReminderCommand;

public abstract class EditReminderCommandExecutor implements ICommandExecutor<EditReminderCommand> {
    @Override
    public boolean execute(EditReminderCommand command, @Nullable CommandExecuteListener listener) {
        return editReminder(command, listener);
    }

    protected abstract boolean editReminder(EditReminderCommand command, CommandExecuteListener listener);
}
