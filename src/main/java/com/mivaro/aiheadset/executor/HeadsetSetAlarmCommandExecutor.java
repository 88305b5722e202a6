/*
 * Sets an alarm from a voice command through AlarmUtils and reports the outcome to the UI and the
 * listener. A command that still needs more listening only has its recommended output fired and is
 * reported as succeeded. Otherwise the alarm's repeat flags become a list of day numbers, and a
 * successful AlarmUtils.setAlarm fires the reply and the new alarm. A missing alarm or a failed
 * setAlarm clears the output and fails, and the method returns true only when a listener was
 * called.
 */
package com.mivaro.aiheadset.executor;

import android.content.Context;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.aiheadset.utils.AlarmUtils;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.command.SetAlarmCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.SetAlarmCommandExecutor;

import java.util.ArrayList;

public class HeadsetSetAlarmCommandExecutor extends SetAlarmCommandExecutor {
    private Context context;
    private IUiEventFirer uiEventFirer;

    public HeadsetSetAlarmCommandExecutor(Context context, IUiEventFirer uiEventFirer) {
        this.context = context;
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    protected boolean setAlarm(SetAlarmCommand command, AlarmInfo alarm, CommandExecuteListener listener) {
        if (command.isNeedContinueListening()) {
            // The existing recommended output is fired as-is, and no alarm is created.
            uiEventFirer.fireStringResult(command.getRecommendOutput());
            if (listener != null) {
                listener.onSuccess(command);
                return true;
            } else {
                return false;
            }
        }
        if (alarm != null) {
            ArrayList<Integer> repeatDays = new ArrayList<>();
            // Days 1 to 7 are tested in order, so the list is ascending; for example, flags on
            // days 2 and 5 give [2, 5], and no flags give an empty list.
            for (int j = 1; j <= 7; j++) {
                if (alarm.isRepeat(j)) {
                    repeatDays.add(j);
                }
            }
            if (AlarmUtils.setAlarm(context, alarm.getMessage(), alarm.getHour(), alarm.getMinute(),
                    repeatDays)) {
                // The reply and the new alarm are fired only after setAlarm reports success.
                uiEventFirer.fireStringResult(command.getRecommendOutput());
                uiEventFirer.fireNewAlarm(alarm);
                if (listener != null) {
                    listener.onSuccess(command);
                    return true;
                }
            } else {
                // On failure the recommended output is set to an empty string before onFailed, so
                // the reply prepared earlier is not kept.
                command.setRecommendOutput("");
                if (listener != null) {
                    listener.onFailed(command);
                    return true;
                }
            }
        } else {
            // A null alarm takes the same failure path as a failed setAlarm.
            command.setRecommendOutput("");
            if (listener != null) {
                listener.onFailed(command);
                return true;
            }
        }
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
