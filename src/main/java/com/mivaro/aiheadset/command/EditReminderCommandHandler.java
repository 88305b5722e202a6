/*
 * Handles an edit-reminder voice command. It shows the command's prepared reply on the card, then
 * dismisses the card and reports success.
 */
package com.mivaro.aiheadset.command;

import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.command.EditReminderCommand;
import com.mivaro.voicecontroller.command.chat.EditReminderExecutor;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;

public class EditReminderCommandHandler extends EditReminderExecutor {
    private VuiCardListener responder;

    public EditReminderCommandHandler(VuiCardListener responder) {
        this.responder = responder;
    }

    @Override
    protected boolean editReminder(EditReminderCommand command, ExecuteListener response) {
        responder.showText(command.getRecommendOutput());
        responder.onDismiss();
        if (response != null) {
            response.onSuccess(command);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
