/*
 * Displays one reminder as a rounded card whose contents depend on the reminder type, and opens
 * the calendar when tapped. The constructor builds the background, inflates the layout and wires
 * the click. setData then stores the item, which the click handler reads later, and switches the
 * fixed title, title and time views for EDIT, CREAT or QUERY_SINGLE. The time turns red when the
 * reminder is not in the future and grey otherwise.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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

public class ReminderCard extends RelativeLayout {
    private Context context;
    private TextView timeView;
    private TextView titleView;
    private TextView reminderTitleView;
    private ReminderResponseItem reminderItem;

    public ReminderCard(Context context) {
        this(context, null);
    }

    public ReminderCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so every instance gets the background in
     * vui_card_background_color with music_card_radius corners.
     */
    public ReminderCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //圆角背景
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        gradientDrawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(gradientDrawable);
        initView();
    }

    /**
     * A null item is ignored and leaves the previous display. For EDIT only the fixed reminder
     * title is shown. For CREAT and QUERY_SINGLE the title falls back to the reminder string when
     * empty, and the event id becomes the view tag. When the reminder date is null, the time view
     * is left as it was.
     */
    public void setData(ReminderResponseItem item) {
        if (null != item) {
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
                    }
                    if (null != titleView) {
                        titleView.setVisibility(VISIBLE);
                        //未获取到的处理
                        if (!TextUtils.isEmpty(item.getTitle())) {
                            titleView.setText(item.getTitle());
                        } else {
                            titleView.setText(context.getString(R.string.reminder));
                        }
                    }
                    if (null != timeView && item.getReminderDate() != null) {
                        timeView.setVisibility(VISIBLE);
                        // Formatted from date, hour and minute. The color check counts a reminder
                        // due exactly now as past, so it is shown in red.
                        timeView.setText(DateTimeUtil.getReminderCardTime(item.getReminderDate(), item.getHour(), item.getMinute()));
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
                        } else {
                            titleView.setText(context.getString(R.string.reminder));
                        }
                    }
                    if (null != timeView && item.getReminderDate() != null) {
                        timeView.setVisibility(VISIBLE);
                        // Within this case the condition holds, so the label comes from
                        // getReminderTime on the date alone. Lateness is judged by isPast on the
                        // date, without hour and minute.
                        if (item.getReminderType().equals(ReminderResponseItem.TYPE.QUERY_SINGLE)) {
                            timeView.setText(DateTimeUtil.getReminderTime(item.getReminderDate()));
                        } else {
                            timeView.setText(DateTimeUtil.getReminderCardTime(item.getReminderDate(), item.getHour(), item.getMinute()));
                        }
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

    private void initView() {
        // Inflating with this card as root attaches the layout and returns the card itself, so the
        // click listener is set on the whole card.
        View view = inflate(context, R.layout.card_reminder, this);
        bindViews();
        setItemClick(view);
    }

    private void bindViews() {
        reminderTitleView = findViewById(R.id.tv_reminder_title);
        timeView = findViewById(R.id.tv_time);
        titleView = findViewById(R.id.tv_title);
    }

    /**
     * Taps before setData do nothing. EDIT opens the calendar app. CREAT and QUERY_SINGLE open the
     * calendar at the reminder date in milliseconds, and only when that date is present.
     */
    private void setItemClick(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != reminderItem) {
                    switch (reminderItem.getReminderType()) {
                        case EDIT:
                            CalendarHelper.openCalendarApp(context);
                            break;
                        case CREAT:
                            if (null != reminderItem && reminderItem.getReminderDate() != null) {
                                CalendarHelper.openCalendarAt(context, reminderItem.getReminderDate().getTime());
                            }
                            break;
                        case QUERY_SINGLE:
                            if (null != reminderItem && reminderItem.getReminderDate() != null) {
                                CalendarHelper.openCalendarAt(context, reminderItem.getReminderDate().getTime());
                            }
                            break;
                    }
                }
            }
        });
    }

}
