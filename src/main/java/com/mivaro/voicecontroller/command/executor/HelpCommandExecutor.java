package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.HelpCommand;

/**
 * description: 向用户提供的帮助类命令，如“看一下都能做什么”、“怎么用”、“无法连接”等
 */
public abstract class HelpCommandExecutor implements ICommandExecutor<HelpCommand> {
    /**
     * Operations other than CAN_DO, HOW_USE and HOW_CONNECT return false, which leads to onFailed.
     */
    @Override
    public boolean execute(HelpCommand command, @Nullable CommandExecuteListener listener) {
        switch (command.getOperation()) {
            case CAN_DO:
                return showCanDo(command, listener);
            case HOW_USE:
                return howUse(command, listener);
            case HOW_CONNECT:
                return howConnect(command, listener);
            default:
                return false;
        }
    }

    /**
     * 告知用户可以使用的功能
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean showCanDo(HelpCommand command, CommandExecuteListener listener);

    /**
     * 告知用户使用方法
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean howUse(HelpCommand command, CommandExecuteListener listener);

    /**
     * 告知用户如何连接耳机
     *
     * @param command  待执行的命令
     * @param listener 命令执行结果监听
     * @return true：命令向下传递给优先级低的组件去执行；false：不向下传递
     */
    protected abstract boolean howConnect(HelpCommand command, CommandExecuteListener listener);
}
