/*
 * Command carrying one ReminderInfo for a new reminder. The ReminderInfo is set through the
 * constructor or the setter and is null otherwise, and the type string is always "SetReminder".
 */
package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.ReminderInfo;

/**
 * 设置日程的命令
 */

public class SetReminderCommand extends Command {
    public static final String COMMAND_TYPE = "SetReminder";
    private ReminderInfo reminderInfo;

    public SetReminderCommand() {
    }

    /**
     * Stores the reference as given, without a null check.
     */
    public SetReminderCommand(ReminderInfo reminderInfo) {
        this.reminderInfo = reminderInfo;
    }

    public ReminderInfo getReminderInfo() {
        return reminderInfo;
    }

    public void setReminderInfo(ReminderInfo reminderInfo) {
        this.reminderInfo = reminderInfo;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
