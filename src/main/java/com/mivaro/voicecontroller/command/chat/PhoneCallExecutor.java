package com.mivaro.voicecontroller.command.chat;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.command.PhoneCallCommand;

import java.util.ArrayList;

/**
 * Passes the command's name and contact list to callContact; the listener may be null.
 */
public abstract class PhoneCallExecutor implements Executor2<PhoneCallCommand> {

    @Override
    public boolean execute(PhoneCallCommand command, @Nullable ExecuteListener listener) {
        return callContact(command, command.getName(), command.getContacts(), listener);
    }

    protected abstract boolean callContact(PhoneCallCommand command, String contactName,
                                           ArrayList<ContactInfo> contactInfos, ExecuteListener listener);

}
