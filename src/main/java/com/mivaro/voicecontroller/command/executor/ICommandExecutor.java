package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.Command;

/**
 * description: 语音命令的执行器
 */
public interface ICommandExecutor<T extends Command> {
    /**
     * 执行给定的命令
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    boolean execute(T command, @Nullable CommandExecuteListener listener);

    /**
     * 初始化执行器所需的资源
     */
    void init();

    /**
     * 释放init中引入的资源
     */
    void release();
}
