package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.Command;

/**
 * Contract for one command type; CommandExecutor calls init and release on all executors together.
 */
public interface Executor2<T extends Command> {

    void init();

    /**
     * @param command  待执行的指令，泛型参数的类名将作为注册的key
     * @param listener 执行结果监听
     * @return true if execute command successfully
     */
    boolean execute(T command, @Nullable ExecuteListener listener);

    void release();
}
