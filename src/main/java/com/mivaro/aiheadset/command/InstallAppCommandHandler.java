/*
 * Handles an install-app command by showing the command's reply text and the list of suggested
 * apps on the card, then reporting success.
 */
package com.mivaro.aiheadset.command;

import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.command.InstallAppCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.InstallAppExecutor;

import java.util.List;

public class InstallAppCommandHandler extends InstallAppExecutor {
    private VuiCardListener responder;

    public InstallAppCommandHandler(VuiCardListener responder) {
        this.responder = responder;
    }

    @Override
    protected boolean installApps(InstallAppCommand command, List<AppInfo> appInfoList, ExecuteListener response) {
        responder.showText(command.getRecommendOutput());
        responder.showApps(appInfoList);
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
