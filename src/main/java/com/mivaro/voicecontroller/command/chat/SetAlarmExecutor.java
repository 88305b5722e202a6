/*
 * Hands a SetAlarmCommand and its AlarmInfo to setAlarm and returns the hook's result unchanged.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.command.SetAlarmCommand;

public abstract class SetAlarmExecutor implements Executor2<SetAlarmCommand> {

    @Override
    public boolean execute(SetAlarmCommand command, @Nullable ExecuteListener listener) {
        return setAlarm(command, command.getAlarmInfo(), listener);
    }

    /**
     * alarmInfo comes straight from getAlarmInfo, and the listener may be null.
     */
    protected abstract boolean setAlarm(SetAlarmCommand command, AlarmInfo alarmInfo, ExecuteListener listener);
}
