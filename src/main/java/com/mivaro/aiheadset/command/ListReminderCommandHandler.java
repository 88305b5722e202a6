/*
 * Handles a list-reminders command by showing its reply text and the supplied reminders on the
 * card, then reporting success.
 */
package com.mivaro.aiheadset.command;

import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.command.ListReminderCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.ListReminderExecutor;

import java.util.List;

public class ListReminderCommandHandler extends ListReminderExecutor {
    private VuiCardListener responder;

    public ListReminderCommandHandler(VuiCardListener responder) {
        this.responder = responder;
    }

    @Override
    protected boolean listReminders(ListReminderCommand command, List<ReminderInfo> reminders, ExecuteListener response) {
        responder.showText(command.getRecommendOutput());
        responder.showReminders(reminders);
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
