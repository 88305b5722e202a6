/*
 * Routes every ListAlarmCommand through dispatch to the one listAlarms hook and returns its
 * result, with no branching on the command.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.ListAlarmCommand;

public abstract class ListAlarmExecutor implements Executor2<ListAlarmCommand> {
	@Override
	public boolean execute(ListAlarmCommand command, @Nullable ExecuteListener listener) {
		return dispatch(command, listener);
	}

	public boolean dispatch(ListAlarmCommand command, @Nullable ExecuteListener listener) {
		return listAlarms(command, listener);
	}

	protected abstract boolean listAlarms(ListAlarmCommand command, ExecuteListener listener);
}
