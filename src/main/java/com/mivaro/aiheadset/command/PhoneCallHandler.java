/*
 * Handles a voice call request by checking the recognised contact name and the matched contacts,
 * showing a single callable match on the card and reporting success or failure to the listener.
 */
package com.mivaro.aiheadset.command;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.command.PhoneCallCommand;
import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.PhoneCallExecutor;

import java.util.ArrayList;

public class PhoneCallHandler extends PhoneCallExecutor {

    private Context context;
    private VuiCardListener voiceFeedback;

    public PhoneCallHandler(Context ctx, VuiCardListener l) {
        context = ctx;
        voiceFeedback = l;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {

    }

    /**
     * In every branch the return value is true exactly when a listener was given, whatever the
     * outcome.
     */
    @Override
    protected boolean callContact(PhoneCallCommand command, String targetContactName,
                                  ArrayList<ContactInfo> contacts, ExecuteListener listener) {
        if (TextUtils.isEmpty(targetContactName)) {
            if (listener != null) {
                listener.onFailure(command);
                return true;
            } else {
                return false;
            }
        }

        // A null or empty match list fails, even though a name was recognised.
        if (contacts == null || contacts.size() == 0) {
            if (listener != null) {
                listener.onFailure(command);
                return true;
            } else {
                return false;
            }
        } else {
            // One match needs at least one number to succeed and is then shown on the card.
            // Several matches succeed without being shown and without their numbers being checked.
            if (contacts.size() == 1) {
                // A single match whose number list is null or empty fails.
                if (contacts.get(0).getNumbers() == null || contacts.get(0).getNumbers().size() == 0) {
                    if (listener != null) {
                        listener.onFailure(command);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // This is the only path that passes contacts to the card.
                    voiceFeedback.showContacts(contacts);
                    if (listener != null) {
                        listener.onSuccess(command);
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                // 多个联系人
                if (listener != null) {
                    listener.onSuccess(command);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
}
