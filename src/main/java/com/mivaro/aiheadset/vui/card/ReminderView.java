/*
 * Renders one reminder as a row inside ReminderMultipleView, with the same type-based layout as
 * ReminderCard but on a flat background. setData stores the item for the click handler and
 * switches the fixed title, title and time views by reminder type. Tapping opens the calendar at
 * the event date.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.calendar.CalendarHelper;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.utils.DateUtils2;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;

public class ReminderView extends RelativeLayout {
    private Context context;
    private TextView timeView;
    private TextView titleView;
    private TextView reminderTitleView;
    private ReminderResponseItem reminderItem;

    public ReminderView(Context context) {
        this(context, null);
    }

    public ReminderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReminderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //背景
        setBackgroundColor(getResources().getColor(R.color.vui_card_background_color));
        initView();
    }

    private void initView() {
        inflate(context, R.layout.view_reminder, this);
        bindViews();
        setClickListener();
    }

    private void bindViews() {
        reminderTitleView = findViewById(R.id.tv_reminder_title);
        timeView = findViewById(R.id.tv_time);
        titleView = findViewById(R.id.tv_title);
    }

    private void setClickListener() {
        // Opens the calendar only when the item, its reminder date and its event date are all
        // present. It jumps to the event date, not the reminder date, and does not check the type.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != reminderItem && reminderItem.getReminderDate() != null) {
                    if (reminderItem.getEventDate() != null) {
                        CalendarHelper.openCalendarAt(context, reminderItem.getEventDate().getTime());
                    }
                }
            }
        });
    }

    /**
     * A null item is ignored. CREAT and QUERY_SINGLE set the event id as the tag. A null reminder
     * date leaves the time view as it was.
     */
    public void setData(ReminderResponseItem item) {
        if (null != item) {
            //详见ReminderCard
            reminderItem = item;
            switch (item.getReminderType()) {
                case EDIT:
                    if (null != reminderTitleView) {
                        reminderTitleView.setVisibility(VISIBLE);
                    }
                    if (null != titleView) {
                        titleView.setVisibility(GONE);
                    }
                    if (null != timeView) {
                        timeView.setVisibility(GONE);
                    }
                    break;
                case CREAT:
                    if (null != reminderTitleView) {
                        reminderTitleView.setVisibility(GONE);
                        // In this case the title is shown only when the fixed-title view exists.
                        // An empty title leaves the previous text, with no fallback string.
                        titleView.setVisibility(VISIBLE);
                        //未获取到的处理
                        if (!TextUtils.isEmpty(item.getTitle())) {
                            titleView.setText(item.getTitle());
                        }
                    }
                    if (null != timeView && item.getReminderDate() != null) {
                        timeView.setVisibility(VISIBLE);
                        // The label comes from the date alone, while the color check uses date,
                        // hour and minute: a reminder due at or before now turns red, and a later
                        // one grey.
                        timeView.setText(DateTimeUtil.getReminderTime(item.getReminderDate()));
                        if (DateUtils2.isBeforeOrAtNow(item.getReminderDate(), item.getHour(), item.getMinute())) {
                            timeView.setTextColor(getResources().getColor(R.color.color_ff0000));
                        } else {
                            timeView.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                    }
                    setTag(item.getEventId());
                    break;
                case QUERY_SINGLE:
                    if (null != reminderTitleView) {
                        reminderTitleView.setVisibility(GONE);
                    }
                    if (null != titleView) {
                        titleView.setVisibility(VISIBLE);
                        //未获取到的处理
                        if (!TextUtils.isEmpty(item.getTitle())) {
                            titleView.setText(item.getTitle());
                        }
                    }
                    if (null != timeView && item.getReminderDate() != null) {
                        timeView.setVisibility(VISIBLE);
                        timeView.setText(DateTimeUtil.getReminderTime(item.getReminderDate()));
                        // Lateness here is judged from the date alone by isPast.
                        if (DateTimeUtil.isPast(item.getReminderDate())) {
                            timeView.setTextColor(getResources().getColor(R.color.color_ff0000));
                        } else {
                            timeView.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                    }
                    setTag(item.getEventId());
                    break;
            }
        }
    }
}
