/*
 * Answers a list-alarms command by speaking the command's tips text with no alarm data shown; the
 * card is set to its nothing-found state.
 */
package com.mivaro.aiheadset.command;

import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.command.ListAlarmCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.ListAlarmExecutor;

public class ListAlarmCommandHandler extends ListAlarmExecutor {
    private VuiCardListener responder;

    public ListAlarmCommandHandler(VuiCardListener responder) {
        this.responder = responder;
    }

    @Override
    protected boolean listAlarms(ListAlarmCommand command, ExecuteListener response) {
        command.setRecommendOutput(command.getTips());
        responder.showText(command.getRecommendOutput());
        responder.onNothingFound();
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
