/*
 * Turns a DeviceControlCommand into one abstract hook per control value and hands SET_VOLUME and
 * ADJUST_VOLUME the command's volume. A subclass fills in the hooks, and CommandExecutor reaches
 * it under DeviceControlCommand's class name.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.DeviceControlCommand;

public abstract class DeviceControlExecutor implements Executor2<DeviceControlCommand> {
	@Override
	public boolean execute(DeviceControlCommand command, @Nullable ExecuteListener listener) {
		return dispatch(command, listener);
	}

	/**
	 * Each hook's boolean becomes this method's result. A control value with no case falls through
	 * to false, which CommandExecutor reports as onFailure.
	 */
	public boolean dispatch(DeviceControlCommand command, @Nullable ExecuteListener listener) {
		switch (command.getControl()) {
			case CHECK_POWER:
				return checkPower(command, listener);
			case VOLUME_UP:
				return volumeUp(command, listener);
			case VOLUME_DOWN:
				return volumeDown(command, listener);
			case MUTE:
				return mute(command, listener);
			case UNMUTE:
				return unmute(command, listener);
			case SET_VOLUME:
				// Both volume cases read the same getVolume value, so one field carries either a
				// target level or an adjustment amount, depending on the control.
				return setVolume(command, command.getVolume(), listener);
			case ADJUST_VOLUME:
				return adjustVolume(command, command.getVolume(), listener);
		}
		return false;
	}

	protected abstract boolean volumeUp(DeviceControlCommand command, ExecuteListener listener);

	protected abstract boolean volumeDown(DeviceControlCommand command, ExecuteListener listener);

	protected abstract boolean mute(DeviceControlCommand command, ExecuteListener listener);

	protected abstract boolean unmute(DeviceControlCommand command, ExecuteListener listener);

	protected abstract boolean setVolume(DeviceControlCommand command, int volume, ExecuteListener listener);

	protected abstract boolean adjustVolume(DeviceControlCommand command, int adjustVolume, ExecuteListener listener);

	protected abstract boolean checkPower(DeviceControlCommand command, ExecuteListener listener);
}
