/*
 * Adds a reminder from a voice command as a calendar event through CalendarUtils and reports the
 * result to the UI and the listener. After the continue-listening shortcut, it checks calendar
 * read and write permissions on API 23 and up. It then builds the event time from the reminder's
 * date, hour and minute and maps the reminder's repeat onto the calendar's RemindRepeat. A
 * non-negative event id counts as success: the id is stored on the reminder, and the reminder is
 * fired to the UI with the reply.
 */
package com.mivaro.aiheadset.executor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.calendar.CalendarUtils;
import com.mivaro.aiheadset.calendar.RemindRepeat;
import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.command.SetReminderCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.SetReminderCommandExecutor;

import java.util.Calendar;
import java.util.Date;

public class HeadsetSetReminderCommandExecutor extends SetReminderCommandExecutor {
    private Context context;
    private IUiEventFirer uiEventFirer;

    public HeadsetSetReminderCommandExecutor(Context context, IUiEventFirer uiEventFirer) {
        this.context = context;
        this.uiEventFirer = uiEventFirer;
    }

    @Override
    protected boolean setReminder(SetReminderCommand command, ReminderInfo reminder, CommandExecuteListener listener) {
        if (command.isNeedContinueListening()) {
            // 忽略命令，仅播报语音
            uiEventFirer.fireStringResult(command.getRecommendOutput());
            if (listener != null) {
                listener.onSuccess(command);
                return true;
            } else {
                return false;
            }
        }
        //定义需要申请的权限
        String[] permissions = {
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };

        // Runtime permissions exist only from API 23, so on older levels the check is skipped.
        if (Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < permissions.length; i++) {
                // Stops at the first permission not granted. It sets the permission-request reply,
                // fails the command and returns true even without a listener, and no event is
                // added.
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.debug("chekPermissions 未授权" + permissions[i]);
                    command.setRecommendOutput(context.getResources().getString(R.string.request_permission_calendar));
                    if (listener != null) {
                        listener.onFailed(command);
                    }
                    return true;
                } else {
                    LogUtils.debug("chekPermissions 已授权" + permissions[i]);
                }
            }
        }

        // -1 means no event was added. It stays -1 when reminder is null or its repeat matches
        // none of the four cases, and that leads to the failure branch.
        long id = -1;
        if (reminder != null) {
            ReminderInfo.RemindRepeat repeat = reminder.getRepeat();
            String title = reminder.getTitle();
            int hour = reminder.getHour();
            int minute = reminder.getMinute();
            Date date = reminder.getReminderDate();
            // The time is the reminder date, or now if there is none, with hour and minute set on
            // that day; for example, 9 and 30 give 09:30 that day.
            Calendar calendar = Calendar.getInstance();
            if (date != null) {
                calendar.setTime(date);
            }
            // Only hour and minute are set, so seconds and milliseconds carry over from the date
            // or from the current time.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);

            // Each repeat value maps to the RemindRepeat of the same name, and the event
            // description is always empty.
            switch (repeat) {
                case NONE:
                    id = CalendarUtils.addCalendarEvent(context, RemindRepeat.NONE, title, "", calendar.getTimeInMillis());
                    break;
                case DAILY:
                    id = CalendarUtils.addCalendarEvent(context, RemindRepeat.DAILY, title, "", calendar.getTimeInMillis());
                    break;
                case WEEKLY:
                    id = CalendarUtils.addCalendarEvent(context, RemindRepeat.WEEKLY, title, "", calendar.getTimeInMillis());
                    break;
                case MONTHLY:
                    id = CalendarUtils.addCalendarEvent(context, RemindRepeat.MONTHLY, title, "", calendar.getTimeInMillis());
                    break;
            }

        }

        // id can reach 0 or more only when reminder was non-null and an event was added, so
        // reminder is never null inside this branch.
        if (id >= 0) {
            // The calendar event id is stored on the reminder as a string before the reminder is
            // fired, so UI receivers get it.
            reminder.setId(String.valueOf(id));
            uiEventFirer.fireStringResult(command.getRecommendOutput());
            uiEventFirer.fireNewReminder(reminder);
            if (listener != null) {
                listener.onSuccess(command);
            }
        } else {
            // Any failure here, a null reminder included, uses the remind-login tip as the reply.
            command.setRecommendOutput(context.getResources().getString(R.string.remind_login_tips));
            if (listener != null) {
                listener.onFailed(command);
            }
        }

        // Returns true whether or not a listener exists, unlike the continue-listening path, which
        // returns false without one.
        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
