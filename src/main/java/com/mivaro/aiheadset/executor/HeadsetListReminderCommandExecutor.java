/*
 * Handles a list-reminder command by showing the command's ready-made output text and handing the
 * given reminders to the UI. It then tells the listener of success and returns true only when a
 * listener is present.
 */
package com.mivaro.aiheadset.executor;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.command.ListReminderCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.ListReminderCommandExecutor;

import java.util.List;

public class HeadsetListReminderCommandExecutor extends ListReminderCommandExecutor {

    private IUiEventFirer uiEventFirer;

    public HeadsetListReminderCommandExecutor(IUiEventFirer uiEventFirer) {
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    protected boolean listReminder(ListReminderCommand command, List<ReminderInfo> reminderInfos, CommandExecuteListener listener) {
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        // The reminder list is passed on as received, without filtering or sorting.
        uiEventFirer.fireReminders(reminderInfos);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

}
