/*
 * Handles a chat reply by showing the answer on the card listener and reporting success.
 */
package com.mivaro.aiheadset.command;

import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.command.ShowChatCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.ShowChatExecutor;

public class ShowChatHandler extends ShowChatExecutor {

    private VuiCardListener recognitionController;

    public ShowChatHandler(VuiCardListener recognitionController) {
        this.recognitionController = recognitionController;
    }

    @Override
    protected boolean process(ShowChatCommand command, String sentence, String answer, ExecuteListener listener) {
        // The answer argument is what is shown, while the suggested output is replaced with
        // command.getAnswer(), the value the listener then sees.
        recognitionController.showText(answer);
        command.setRecommendOutput(command.getAnswer());
        if(listener!=null){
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
