/*
 * Answers a "what can you do" help request. It puts a fixed resource text into the command, shows
 * it, and opens the screen for the com.mivaro.aiheadset.action.VUI_FUNCTION action. The how-to-use
 * and how-to-connect requests are declined by returning false.
 */
package com.mivaro.aiheadset.command;

import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.command.HelpCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.HelpExecutor;

public class HelpCommandHandler extends HelpExecutor {
    private Context context;
    private VuiCardListener responder;

    public HelpCommandHandler(Context context, VuiCardListener responder) {
        this.context = context;
        this.responder = responder;
    }

    @Override
    protected boolean canDo(HelpCommand command, ExecuteListener response) {
        String output = context.getString(R.string.what_can_do);
        command.setRecommendOutput(output);
        responder.showText(output);

        Intent intent = new Intent("com.mivaro.aiheadset.action.VUI_FUNCTION");
        // NEW_TASK is needed because the held context need not be an Activity, and starting an
        // activity from a non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (response != null) {
            response.onSuccess(command);
        }
        return true;
    }

    @Override
    protected boolean howUse(HelpCommand command, ExecuteListener response) {
        return false;
    }

    @Override
    protected boolean howConnect(HelpCommand command, ExecuteListener response) {
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
