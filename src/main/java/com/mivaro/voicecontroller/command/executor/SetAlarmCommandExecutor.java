/*
 * Takes the alarm details out of a set-alarm command and passes them, with the command and the
 * optional listener, to setAlarm. That hook's boolean tells whether the request was handled.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.command.SetAlarmCommand;

public abstract class SetAlarmCommandExecutor implements ICommandExecutor<SetAlarmCommand> {

    @Override
    public boolean execute(SetAlarmCommand command, @Nullable CommandExecuteListener commandExecuteListener) {
        return setAlarm(command, command.getAlarmInfo(), commandExecuteListener);
    }

    protected abstract boolean setAlarm(SetAlarmCommand command, AlarmInfo alarmInfo, @Nullable CommandExecuteListener
            commandExecuteListener);
}
