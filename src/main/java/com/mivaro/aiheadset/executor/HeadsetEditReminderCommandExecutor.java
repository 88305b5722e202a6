/*
 * Handles an edit-reminder command by showing the command's ready-made output text, asking the UI
 * to query reminders, and telling the listener of success. The result is true only when a listener
 * is present, and init and release have nothing to do.
 */
package com.mivaro.aiheadset.executor;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.command.EditReminderCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.EditReminderCommandExecutor;

public class HeadsetEditReminderCommandExecutor extends EditReminderCommandExecutor {

    private IUiEventFirer uiEventFirer;

    public HeadsetEditReminderCommandExecutor(IUiEventFirer uiEventFirer) {
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    protected boolean editReminder(EditReminderCommand command, CommandExecuteListener listener) {
        // The output text comes from the command itself and is not set by this executor.
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        uiEventFirer.fireQueryReminder();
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
