/*
 * Reads the app name and package name from a LaunchAppCommand and hands them to launchApp,
 * returning its result.
 */
package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.LaunchAppCommand;

public abstract class LaunchAppExecutor implements Executor2<LaunchAppCommand> {
    @Override
    public boolean execute(LaunchAppCommand command, @Nullable ExecuteListener listener) {
        return launchApp(command, command.getAppName(), command.getPackageName(), listener);
    }

    /**
     * Unlike the hooks in the other executors, this one is public, so code outside subclasses can
     * call it too. The listener may be null.
     */
    public abstract boolean launchApp(LaunchAppCommand command, String appName, String packageName, ExecuteListener listener);
}
