package com.mivaro.voicecontroller.command.executor;

import com.mivaro.voicecontroller.command.Command;

/**
 * description: 命令执行结果的监听
 */
public interface CommandExecuteListener {
    /**
     * 命令执行成功回调
     *
     * @param command 已经成功执行了的命令
     */
    void onSuccess(Command command);

    /**
     * 命令执行失败回调
     *
     * @param command 执行失败的命令
     */
    void onFailed(Command command);
}
