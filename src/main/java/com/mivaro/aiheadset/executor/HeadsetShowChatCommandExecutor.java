/*
 * Handles chat commands for the headset by firing the final answer text as a UI event and then
 * reporting success to the listener; init and release are empty.
 */
package com.mivaro.aiheadset.executor;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.command.ShowChatCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.ShowChatCommandExecutor;

public class HeadsetShowChatCommandExecutor extends ShowChatCommandExecutor {

    private IUiEventFirer uiEventFirer;

    public HeadsetShowChatCommandExecutor(IUiEventFirer uiEventFirer) {
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    protected boolean showChat(ShowChatCommand chatCommand, String question, String finalAnswer, CommandExecuteListener listener) {
        uiEventFirer.fireStringResult(finalAnswer);
        // The recommended output is set from the command's own answer before onSuccess, so the
        // listener receives the updated command.
        chatCommand.setRecommendOutput(chatCommand.getAnswer());
        if (listener != null) {
            listener.onSuccess(chatCommand);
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
