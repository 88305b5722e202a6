/*
 * Hands a SetReminderCommand, with the ReminderInfo it carries, to setReminder and returns the
 * hook's result.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.command.SetReminderCommand;

public abstract class SetReminderExecutor implements Executor2<SetReminderCommand> {
	@Override
	public boolean execute(SetReminderCommand command, @Nullable ExecuteListener listener) {
		return setReminder(command, command.getReminderInfo(), listener);
	}

	/**
	 * reminderInfo is taken from getReminderInfo without checks, and the listener may be null.
	 */
	protected abstract boolean setReminder(SetReminderCommand command, ReminderInfo reminderInfo, ExecuteListener listener);
}
