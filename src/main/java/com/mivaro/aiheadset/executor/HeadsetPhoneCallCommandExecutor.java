/*
 * Checks the recognized name and matched contacts of a phone-call voice command and reports the
 * outcome to the listener. An empty name or no contacts fails. Exactly one contact with at least
 * one number is sent to the UI through firePhoneCallContacts and succeeds. Two or more contacts
 * succeed without being sent from here, and the method returns true only when a listener was
 * called.
 */
package com.mivaro.aiheadset.executor;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.command.PhoneCallCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.PhoneCallCommandExecutor;

import java.util.ArrayList;

public class HeadsetPhoneCallCommandExecutor extends PhoneCallCommandExecutor {
    private Context context;
    private IUiEventFirer uiEventFirer;

    public HeadsetPhoneCallCommandExecutor(Context context, IUiEventFirer uiEventFirer) {
        this.context = context;
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    protected boolean phoneCall(PhoneCallCommand command, String name, ArrayList<ContactInfo> contacts,
                                CommandExecuteListener listener) {
        // A null or empty name fails before any contact is looked at.
        if (TextUtils.isEmpty(name)) {
            if (listener != null) {
                listener.onFailed(command);
                return true;
            } else {
                return false;
            }
        }

        // A null or empty contact list fails the same way as an empty name.
        if (contacts == null || contacts.size() == 0) {
            if (listener != null) {
                listener.onFailed(command);
                return true;
            } else {
                return false;
            }
        } else if (contacts.size() == 1) {
            // A contact with null or empty numbers fails.
            if (contacts.get(0).getNumbers() == null || contacts.get(0).getNumbers().size() == 0) {
                if (listener != null) {
                    listener.onFailed(command);
                    return true;
                }
            } else {
                // The single contact is fired to the UI before the listener is told of success.
                uiEventFirer.firePhoneCallContacts(contacts);
                if (listener != null) {
                    listener.onSuccess(command);
                    return true;
                }
            }
        } else {
            // With two or more contacts the command succeeds, but firePhoneCallContacts is not
            // called in this branch.
            if (listener != null) {
                listener.onSuccess(command);
                return true;
            }
        }
        // Reached only when there is no listener in the single-contact or several-contacts
        // branches.
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
