/*
 * Takes the app list from an InstallAppCommand and passes it, together with the command and
 * listener, to installApp, whose result execute returns unchanged.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.command.InstallAppCommand;

import java.util.List;

public abstract class InstallAppCommandExecutor implements ICommandExecutor<InstallAppCommand> {
    @Override
    public boolean execute(InstallAppCommand command, @Nullable CommandExecuteListener listener) {
        // getAppInfos is read once here, so subclasses receive the list as a parameter.
        return installApp(command, command.getAppInfos(), listener);
    }

    /**
     * 安装指定应用
     * @param command        将执行的命令
     * @param appInfos 欲安装的应用
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean installApp(InstallAppCommand command, List<AppInfo> appInfos,
                                          CommandExecuteListener listener);
}
