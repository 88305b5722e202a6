package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.AlarmInfo;

/**
 * Sets an alarm.
 */
public class SetAlarmCommand extends Command {
    public static final String COMMAND_TYPE = "SetAlarm";
    /**
     * Null after the no-argument constructor; the AlarmInfo passed in is kept, not copied.
     */
    private AlarmInfo alarmInfo;

    public SetAlarmCommand() {
    }

    public SetAlarmCommand(AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
