/*
 * Sends a HelpCommand to canDo, howUse or howConnect according to its operation value and returns
 * that hook's result.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.HelpCommand;

public abstract class HelpExecutor implements Executor2<HelpCommand> {
	@Override
	public boolean execute(HelpCommand command, @Nullable ExecuteListener listener) {
		return dispatch(command, listener);
	}

	/**
	 * An operation with no matching case yields false, and CommandExecutor then calls onFailure.
	 * The listener reaching each hook may be null.
	 */
	public boolean dispatch(HelpCommand command, @Nullable ExecuteListener listener) {
		switch (command.getOperation()) {
			case CAN_DO:
				return canDo(command, listener);
			case HOW_USE:
				return howUse(command, listener);
			case HOW_CONNECT:
				return howConnect(command, listener);
		}
		return false;
	}

	protected abstract boolean canDo(HelpCommand command, ExecuteListener listener);

	protected abstract boolean howUse(HelpCommand command, ExecuteListener listener);

	protected abstract boolean howConnect(HelpCommand command, ExecuteListener listener);
}
