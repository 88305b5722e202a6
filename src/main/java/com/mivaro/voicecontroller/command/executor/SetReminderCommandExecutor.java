/*
 * Takes the reminder details out of a set-reminder command and hands them, with the command and
 * the optional listener, to setReminder. It returns that hook's boolean as the result of execute.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.command.SetReminderCommand;

public abstract class SetReminderCommandExecutor implements ICommandExecutor<SetReminderCommand> {

    @Override
    public boolean execute(SetReminderCommand command, @Nullable CommandExecuteListener commandExecuteListener) {
        return setReminder(command, command.getReminderInfo(), commandExecuteListener);
    }

    protected abstract boolean setReminder(SetReminderCommand command, ReminderInfo reminderInfo, @Nullable
            CommandExecuteListener commandExecuteListener);

}
