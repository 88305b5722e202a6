package com.mivaro.voicecontroller.command.chat;

import com.mivaro.voicecontroller.command.Command;

/**
 * Receives the outcome of CommandExecutor.execute; onFailure may get null when no command was
 * given at all.
 */
public interface ExecuteListener {

    /**
     * 执行{@link Command}成功
     *
     * @param command 已执行的指令
     */
    void onSuccess(Command command);

    /**
     * 执行{@link Command}失败
     *
     * @param command 待执行的指令
     * <p>
     * NOTICE: if {@param command} is null, treat as unknown command.
     * </p>
     */
    void onFailure(Command command);
}
