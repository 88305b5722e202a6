/*
 * Passes each EditReminderCommand through dispatch to the single editReminder hook, and that
 * hook's result becomes the executor's result.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.EditReminderCommand;

public abstract class EditReminderExecutor implements Executor2<EditReminderCommand> {
	@Override
	public boolean execute(EditReminderCommand command, @Nullable ExecuteListener listener) {
		return dispatch(command, listener);
	}

	public boolean dispatch(EditReminderCommand command, @Nullable ExecuteListener listener) {
		return editReminder(command, listener);
	}

	protected abstract boolean editReminder(EditReminderCommand command, ExecuteListener listener);
}
