/*
 * Handles a set-reminder command by adding a calendar event through CalendarHelper and showing the
 * reminder on the card listener. As with alarms, a command that still needs listening only shows
 * its text and counts as success. Otherwise the reminder's date, hour and minute become one
 * timestamp, its repeat kind picks the matching RemindRepeat, and a non-negative event id means
 * success. On failure the command's suggested output becomes a tip string before onFailure.
 */
package com.mivaro.aiheadset.command;

import android.content.Context;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.calendar.CalendarHelper;
import com.mivaro.aiheadset.calendar.RemindRepeat;
import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.command.SetReminderCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.SetReminderExecutor;

import java.util.Calendar;
import java.util.Date;

public class SetReminderHandler extends SetReminderExecutor {

    private Context context;
    private VuiCardListener recognitionController;

    public SetReminderHandler(Context context, VuiCardListener recognitionController) {
        this.context = context;
        this.recognitionController = recognitionController;
    }

    @Override
    protected boolean setReminder(SetReminderCommand command, ReminderInfo reminder, ExecuteListener listener) {
        // A prompt step only shows the text; no calendar event is added.
        if (command.isNeedContinueListening()) {
            recognitionController.showText(command.getRecommendOutput());
            if (listener != null) {
                listener.onSuccess(command);
                return true;
            }
            return false;
        } else {
            // -1 marks failure; it stays -1 when the reminder is null or when the repeat value
            // matches none of the four cases, which leads to the failure branch.
            long ret = -1;
            if (reminder != null) {
                ReminderInfo.RemindRepeat repeat = reminder.getRepeat();
                String content = reminder.getTitle();
                int hour = reminder.getHour();
                int minute = reminder.getMinute();
                Date date = reminder.getReminderDate();

                // Starts from the reminder date, or from the current time when there is no date.
                // The hour and minute are then set on that day, so hour 9 and minute 30 gives
                // 09:30 that day.
                Calendar c = Calendar.getInstance();
                if (date != null) {
                    c.setTime(date);
                }
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);

                // Each case passes the helper's RemindRepeat of the same name, with the title, an
                // empty string and the timestamp built above.
                switch (repeat) {
                    case NONE:
                        ret = CalendarHelper.addEvent(context, RemindRepeat.NONE, content, "", c.getTimeInMillis());
                        break;
                    case DAILY:
                        ret = CalendarHelper.addEvent(context, RemindRepeat.DAILY, content, "", c.getTimeInMillis());
                        break;
                    case WEEKLY:
                        ret = CalendarHelper.addEvent(context, RemindRepeat.WEEKLY, content, "", c.getTimeInMillis());
                        break;
                    case MONTHLY:
                        ret = CalendarHelper.addEvent(context, RemindRepeat.MONTHLY, content, "", c.getTimeInMillis());
                        break;
                }
            }
            // The returned id is stored on the reminder as a string before showReminder, so the
            // shown reminder carries it; id 42 becomes "42".
            if (ret >= 0) {
                reminder.setId(String.valueOf(ret));
                recognitionController.showText(command.getRecommendOutput());
                recognitionController.showReminder(reminder);
                if (listener != null) {
                    listener.onSuccess(command);
                    return true;
                }
            } else {
                // The remind_login_tips string replaces the suggested output so the listener can
                // use it in onFailure.
                command.setRecommendOutput(context.getResources().getString(R.string.remind_login_tips));
                if (listener != null) {
                    listener.onFailure(command);
                    return true;
                }
            }
            return true;
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
