/*
 * Unpacks the app list from an InstallAppCommand and passes the command and that list to
 * installApps, whose boolean is returned unchanged.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.command.InstallAppCommand;

import java.util.List;

public abstract class InstallAppExecutor implements Executor2<InstallAppCommand> {
    @Override
    public boolean execute(InstallAppCommand command, @Nullable ExecuteListener listener) {
        return installApps(command, command.getAppInfos(), listener);
    }

    /**
     * appInfos is whatever getAppInfos returned, without checks, and the listener may be null.
     */
    protected abstract boolean installApps(InstallAppCommand command, List<AppInfo> appInfos, ExecuteListener listener);
}
