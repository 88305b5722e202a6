/*
 * Reads the requested signal from a switch-signal command and hands it, with the command and the
 * optional listener, to the package-access openSignal hook. It returns that hook's result.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.command.SwitchSignalCommand;

public abstract class SwitchSignalCommandExecutor implements ICommandExecutor<SwitchSignalCommand> {

    @Override
    public boolean execute(SwitchSignalCommand command, @Nullable CommandExecuteListener commandExecuteListener) {
        return openSignal(command, command.getSignal(), commandExecuteListener);
    }

    abstract boolean openSignal(SwitchSignalCommand command, SwitchSignalCommand.Signal signal, @Nullable CommandExecuteListener
            commandExecuteListener);
}
