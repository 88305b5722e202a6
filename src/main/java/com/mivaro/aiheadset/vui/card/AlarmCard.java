/*
 * Shows one alarm result as a rounded card. setData either shows the alarm time with a day label
 * or, when the item has no start date, falls back to the title row. The three text views are
 * looked up once during construction, and a tap anywhere on the card calls AlarmUtils to show the
 * alarm list.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.AlarmUtils;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.vui.bean.AlarmResponseItem;

import java.util.Locale;

public class AlarmCard extends RelativeLayout {
    private TextView titleView;
    private TextView timeView;
    private TextView descriptionView;
    private Context context;

    public AlarmCard(Context context) {
        this(context, null);
    }

    public AlarmCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initView runs, because both the inflation and the click handler read this
        // field.
        this.context = context;
        initView();
    }

    /**
     * A null item is ignored and leaves the card as it was. Views are only shown or hidden here,
     * never reset, so the result depends on which branch runs.
     */
    public void setData(AlarmResponseItem item) {
        if (item == null) {
            return;
        }

        if (item.getStartDate() != null) {
            String dayLabel;
            // A repeat set with seven entries gets the every-day label. Otherwise the label comes
            // from DateTimeUtil, using the start date, hour and minute.
            if (item.getWeekRepeat() != null && item.getWeekRepeat().size() == 7) {
                dayLabel = "每天";
            } else {
                dayLabel = DateTimeUtil.isToDayOrMorrow(item.getStartDate(), item.getHour(), item.getMinute());
                SparseBooleanArray booleanArray = item.getWeekRepeat();
                // SparseBooleanArray returns its keys in ascending order. So a two-entry set with
                // keys 1 and 7 replaces the date-based label with the weekend label. Only the keys
                // are checked, not their boolean values.
                if (booleanArray != null && booleanArray.size() == 2) {
                    int dayOfWeek1 = booleanArray.keyAt(0);
                    int dayOfWeek2 = booleanArray.keyAt(1);
                    if (dayOfWeek1 == 1 && dayOfWeek2 == 7) {
                        dayLabel = "周末";
                    }
                }
            }

            // The time is drawn unless hour and minute are both -1; in that case none of the views
            // is touched. The hour is not padded but the minute is, so hour 7 and minute 5 give
            // 7:05.
            if (item.getHour() != -1 || item.getMinute() != -1) {
                if (timeView != null) {
                    timeView.setText(String.format(Locale.getDefault(), "%d:%s", item.getHour(),
                            formatTwoDigits(item.getMinute())));
                    timeView.setVisibility(VISIBLE);
                }
                if (titleView != null) {
                    titleView.setVisibility(GONE);
                }
                if (descriptionView != null) {
                    descriptionView.setVisibility(VISIBLE);
                    descriptionView.setText(String.format("闹钟\t%s", dayLabel));
                }
            }
        } else {
            // With no start date, only the title row stays visible.
            if (titleView != null) {
                titleView.setVisibility(VISIBLE);
            }
            if (timeView != null) {
                timeView.setVisibility(GONE);
            }
            if (descriptionView != null) {
                descriptionView.setVisibility(GONE);
            }
        }
    }

    private void initView() {
        // Passing this card as the root attaches the layout to it and returns the card itself. So
        // the click listener below covers the whole card.
        View view = inflate(context, R.layout.card_alarm, this);

        bindViews();
        setClickListener(view);

        // The rounded background uses the shared card radius and card colour.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        drawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(drawable);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_alarm_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        descriptionView = (TextView) findViewById(R.id.tv_description);
    }

    private void setClickListener(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlarmUtils.showAlarms(context);
            }
        });
    }

    /**
     * Adds a leading zero to values below 10: 5 gives 05, and 12 stays 12.
     */
    public String formatTwoDigits(int num) {
        return num >= 10 ? String.valueOf(num) : "0" + String.valueOf(num);
    }
}
