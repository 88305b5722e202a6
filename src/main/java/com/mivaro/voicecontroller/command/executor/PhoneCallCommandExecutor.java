/*
 * Reads the spoken name and the contact list from a phone-call command. It passes both, with the
 * command and the optional listener, to phoneCall and returns that hook's result.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.command.PhoneCallCommand;

import java.util.ArrayList;

public abstract class PhoneCallCommandExecutor implements ICommandExecutor<PhoneCallCommand> {

    @Override
    public boolean execute(PhoneCallCommand command, @Nullable CommandExecuteListener commandExecuteListener) {
        return phoneCall(command, command.getName(), command.getContacts(), commandExecuteListener);
    }

    /**
     * The name and list arrive exactly as the command returns them. Nothing here checks them
     * first.
     */
    protected abstract boolean phoneCall(PhoneCallCommand command, String name, ArrayList<ContactInfo> contacts,
                                         @Nullable CommandExecuteListener commandExecuteListener);
}
