package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.LaunchAppCommand;

/**
 * Executes app launches. The app name and package name both come from the command; launchApp has
 * package-private access, so implementers must be in this package.
 */
public abstract class LaunchAppCommandExecutor implements ICommandExecutor<LaunchAppCommand> {
    @Override
    public boolean execute(LaunchAppCommand command, @Nullable CommandExecuteListener listener) {
        return launchApp(command, command.getAppName(), command.getPackageName(), listener);
    }

    /**
     * 执行启动应用命令
     *
     * @param command     待执行的命令
     * @param appName     需启动的应用的应用名
     * @param packageName 需启动的应用对应的包名
     * @param listener    命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    abstract boolean launchApp(LaunchAppCommand command, String appName, String packageName, CommandExecuteListener listener);
}
