/*
 * Handles an install-app command by showing the command's ready-made output text, then passing the
 * matched app list to the UI, and telling the listener of success. The result is true only when a
 * listener is present.
 */
package com.mivaro.aiheadset.executor;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.command.InstallAppCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.InstallAppCommandExecutor;

import java.util.List;

public class HeadsetInstallAppCommandExecutor extends InstallAppCommandExecutor {

    private IUiEventFirer uiEventFirer;

    public HeadsetInstallAppCommandExecutor(IUiEventFirer uiEventFirer) {
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    protected boolean installApp(InstallAppCommand command, List<AppInfo> appInfos, CommandExecuteListener listener) {
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        // The app list goes to the UI after the text, in the same order the caller received it.
        uiEventFirer.fireAppInfo(appInfos);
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
