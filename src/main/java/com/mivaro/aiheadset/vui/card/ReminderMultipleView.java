/*
 * Stacks up to four ReminderView rows under a top padding, on a rounded card background, with
 * three dividers. setData reveals row k, together with its divider, when the list holds more than
 * k entries, and fills it from entry k. Entries after the fourth are ignored.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;

import java.util.List;

public class ReminderMultipleView extends LinearLayout {
    private Context context;

    private ReminderView reminderView0;
    private ReminderView reminderView1;
    private ReminderView reminderView2;
    private ReminderView reminderView3;
    private View divider0;
    private View divider1;
    private View divider2;

    public ReminderMultipleView(Context context) {
        this(context, null);
    }

    public ReminderMultipleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReminderMultipleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //多日程布局
        setOrientation(VERTICAL);
        setPadding(0, getResources().getDimensionPixelSize(R.dimen.card_background_padding), 0, 0);
        //圆角背景
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));
        gradientDrawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(gradientDrawable);
        init();
    }

    /**
     * This method only makes rows visible and never hides one. For example, two entries fill rows
     * 0 and 1 and show divider0, leaving rows 2 and 3 and the other dividers untouched. An empty
     * list changes nothing.
     */
    public void setData(List<ReminderResponseItem> itemList) {
        if (null != reminderView0 && itemList.size() > 0) {
            //索引^0
            reminderView0.setVisibility(VISIBLE);
            reminderView0.setData(itemList.get(0));
        }
        if (null != reminderView1 && null != divider0 && itemList.size() > 1) {
            //索引^1
            reminderView1.setVisibility(VISIBLE);
            divider0.setVisibility(VISIBLE);
            reminderView1.setData(itemList.get(1));
        }
        if (null != reminderView2 && null != divider1 && itemList.size() > 2) {
            //索引^2
            reminderView2.setVisibility(VISIBLE);
            divider1.setVisibility(VISIBLE);
            reminderView2.setData(itemList.get(2));
        }
        // Row 3 is paired with divider2, as row 1 is with divider0 and row 2 with divider1.
        if (null != reminderView3 && null != divider2 && itemList.size() > 3) {
            //索引^3
            reminderView3.setVisibility(VISIBLE);
            reminderView3.setData(itemList.get(3));
            divider2.setVisibility(VISIBLE);
        }
    }

    private void init() {
        bindViews();
    }

    /**
     * The layout is inflated with this view as root, so the rows and dividers are found among its
     * own children.
     */
    private void bindViews() {
        inflate(context, R.layout.view_multiple_reminder, this);
        reminderView0 = findViewById(R.id.reminder_view0);
        reminderView1 = findViewById(R.id.reminder_view1);
        reminderView2 = findViewById(R.id.reminder_view2);
        reminderView3 = findViewById(R.id.reminder_view3);
        divider0 = findViewById(R.id.view0);
        divider1 = findViewById(R.id.view1);
        divider2 = findViewById(R.id.view2);
    }
}
