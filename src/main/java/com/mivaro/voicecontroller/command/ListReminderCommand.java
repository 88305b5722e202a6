package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.ReminderInfo;
import java.util.ArrayList;

/**
 * Shows the reminders found.
 */
public class ListReminderCommand extends Command {
    public static final String COMMAND_TYPE = "ListReminder";
    /**
     * Declared as ArrayList; the list passed in is kept, not copied, so later changes to it show
     * here.
     */
    private ArrayList<ReminderInfo> reminderInfos;

    public ListReminderCommand() {
    }

    public ListReminderCommand(ArrayList<ReminderInfo> reminderInfos) {
        this.reminderInfos = reminderInfos;
    }

    public ArrayList<ReminderInfo> getReminderInfos() {
        return reminderInfos;
    }

    public void setReminderInfos(ArrayList<ReminderInfo> reminderInfos) {
        this.reminderInfos = reminderInfos;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
