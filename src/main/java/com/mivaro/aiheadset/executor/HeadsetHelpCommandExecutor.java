/*
 * Answers help commands. Only the what-can-I-do request is handled: it sets and shows a fixed
 * text, then opens the screen for the VUI_FUNCTION action. The how-to-use and how-to-connect
 * requests do nothing and return false.
 */
package com.mivaro.aiheadset.executor;

import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.command.HelpCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.HelpCommandExecutor;

public class HeadsetHelpCommandExecutor extends HelpCommandExecutor {

    private Context context;
    private IUiEventFirer uiEventFirer;

    public HeadsetHelpCommandExecutor(Context context, IUiEventFirer uiEventFirer) {
        this.context = context;
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    protected boolean howUse(HelpCommand command, CommandExecuteListener listener) {
        // Not handled here: no output is set and the listener is not called.
        return false;
    }

    @Override
    protected boolean howConnect(HelpCommand command, CommandExecuteListener listener) {
        return false;
    }

    @Override
    protected boolean showCanDo(HelpCommand command, CommandExecuteListener listener) {
        String recommend = context.getString(R.string.what_can_do);
        command.setRecommendOutput(recommend);
        uiEventFirer.fireStringResult(recommend);
        Intent intent = new Intent("com.mivaro.aiheadset.action.VUI_FUNCTION");
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (listener != null) {
            listener.onSuccess(command);
        }
        // Unlike the other methods, this returns true even when there is no listener to tell.
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

}
