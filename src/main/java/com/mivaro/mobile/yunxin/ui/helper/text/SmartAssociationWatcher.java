/*
 * Extends the chat text watcher with a second listener that receives the trimmed text on every
 * change. That listener is called after the base class has done its truncation, button, resize and
 * throttled reporting.
 */
package com.mivaro.mobile.yunxin.ui.helper.text;

import android.text.Editable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmartAssociationWatcher extends ChatTextWatcher {

    public SmartAssociationWatcher(LinearLayout editLayout, LinearLayout sendmessage, EditText editTextContent, TextView btnSend) {
        super(editLayout, sendmessage, editTextContent, btnSend);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        if (associationListener != null) {
            // Fires on every call, unlike the base listener, so identical or rapid edits are all
            // passed on.
            associationListener.onTextInput(editable.toString().trim());
        }
    }

    private OnAssociationInputListener associationListener;

    public OnAssociationInputListener getAssociationListener() {
        return associationListener;
    }

    public void setAssociationListener(OnAssociationInputListener associationListener) {
        this.associationListener = associationListener;
    }

    public interface OnAssociationInputListener {
        void onTextInput(String text);
    }
}
