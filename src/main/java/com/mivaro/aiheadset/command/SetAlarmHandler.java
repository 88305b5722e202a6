/*
 * Handles a set-alarm command either as a dialog step or by creating the alarm. When the command
 * still needs listening it only shows its text; otherwise it collects the repeat days, calls
 * AlarmUtils.setAlarm and, on success, shows the text and the alarm before reporting to the
 * listener.
 */
package com.mivaro.aiheadset.command;

import android.content.Context;

import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.aiheadset.utils.AlarmUtils;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.command.SetAlarmCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.SetAlarmExecutor;

import java.util.ArrayList;
import java.util.List;

public class SetAlarmHandler extends SetAlarmExecutor {

    private Context context;
    private VuiCardListener recognitionController;

    public SetAlarmHandler(Context context, VuiCardListener recognitionController) {
        this.context = context;
        this.recognitionController = recognitionController;
    }

    @Override
    protected boolean setAlarm(SetAlarmCommand command, AlarmInfo alarm, ExecuteListener listener) {
        // A command that still needs input shows its prompt and counts as success without creating
        // an alarm.
        if (command.isNeedContinueListening()) {
            recognitionController.showText(command.getRecommendOutput());
            if (listener != null) {
                listener.onSuccess(command);
                return true;
            }
            return false;
        } else {
            boolean ret = false;
            if (alarm != null) {
                // Days 1 to 7 are checked one by one: an alarm repeating on days 1 and 5 gives [1,
                // 5], and one with no repeat days gives an empty list.
                ArrayList<Integer> repeatList = new ArrayList<Integer>();
                for (int i = 1; i <= 7; i++) {
                    if (alarm.isRepeat(i)) {
                        repeatList.add(i);
                    }
                }
                ret = AlarmUtils.setAlarm(context, alarm.getMessage(), alarm.getHour(), alarm.getMinute(), repeatList);
            }
            if (ret) {
                recognitionController.showText(command.getRecommendOutput());
                recognitionController.showAlarm(alarm);
                if (listener != null) {
                    listener.onSuccess(command);
                    return true;
                }
            } else {
                // The suggested output is emptied before onFailure, so the listener gets no text
                // from the command; a null alarm also ends here.
                command.setRecommendOutput("");
                if (listener != null) {
                    listener.onFailure(command);
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
