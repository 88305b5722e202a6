/*
 * Handles a list-alarm command by using the command's tips as its output, showing that text, and
 * asking the UI to query alarms. It then reports success to the listener and returns true only
 * when a listener is present.
 */
package com.mivaro.aiheadset.executor;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.command.ListAlarmCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.ListAlarmCommandExecutor;

public class HeadsetListAlarmCommandExecutor extends ListAlarmCommandExecutor {

    private IUiEventFirer uiEventFirer;

    public HeadsetListAlarmCommandExecutor(IUiEventFirer uiEventFirer) {
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    protected boolean listAlarm(ListAlarmCommand command, CommandExecuteListener listener) {
        // Copies the tips into the output first, so the UI and the listener both see the same
        // text.
        command.setRecommendOutput(command.getTips());
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        uiEventFirer.fireQueryAlarm();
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
