/*
 * Handles a permission-request command by showing the command's suggested text and the requested
 * permissions as options on the card listener, then reporting success.
 */
package com.mivaro.aiheadset.command;

import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.command.RequestPermissionCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.RequestPermissionExecutor;

public class RequestPermissionHandler extends RequestPermissionExecutor {

    private VuiCardListener recognitionController;

    public RequestPermissionHandler(VuiCardListener recognitionController) {
        this.recognitionController = recognitionController;
    }

    /**
     * Both UI calls run even with a null listener; true is returned only when onSuccess was
     * called, and there is no failure path.
     */
    @Override
    protected boolean requestPermissions(RequestPermissionCommand command, String requestInfo, String[] permissions, ExecuteListener listener) {
        recognitionController.showText(command.getRecommendOutput());
        recognitionController.showOptions(requestInfo, permissions);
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
