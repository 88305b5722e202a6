/*
 * Extracts the reminder list from a ListReminderCommand and passes it, with the command, to
 * listReminders, whose result is returned.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.command.ListReminderCommand;

import java.util.List;

public abstract class ListReminderExecutor implements Executor2<ListReminderCommand> {

	@Override
	public boolean execute(ListReminderCommand command, @Nullable ExecuteListener listener) {
		return listReminders(command, command.getReminderInfos(), listener);
	}

	/**
	 * reminderInfos comes unchecked from getReminderInfos, and the listener may be null.
	 */
	protected abstract boolean listReminders(ListReminderCommand command, List<ReminderInfo> reminderInfos, ExecuteListener listener);
}
