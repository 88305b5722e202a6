/*
 * Lays out a fixed row of tabs that split a LinearLayout's width equally; each cell holds a
 * centered title and a bottom underline shown only while that tab is selected. Titles get a
 * TabClickListener for their index, and setCurrentPager selects a tab by simulating a click on its
 * title. The item builders, the view arrays and the underline height are protected, so subclasses
 * can override or read them. bindIndicator fills the arrays and must run before any selection.
 */
package com.mivaro.mobile.components.view.tab.indicator;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.base.BaseTabIndicator;
import com.mivaro.mobile.components.view.tab.base.OnPageChangedCallback;

public class UnderLineIndicator extends BaseTabIndicator {
    /**
     * Given in dp and multiplied by screen density, so 3 dp at density 2.0 gives a 6 px underline.
     */
    protected static final int TAB_IMAGE_HEIGHT = 3;
    protected TextView[] mTextViews;
    protected ImageView[] mImageViews;

    public UnderLineIndicator(BaseTab<? extends OnPageChangedCallback> adapter) {
        super(adapter);
    }

    public UnderLineIndicator bindIndicator(LinearLayout layout, CharSequence... tabTitles) {
        // With no titles nothing is built and both view arrays stay null.
        if (tabTitles == null || tabTitles.length == 0) {
            return this;
        }
        layout.setOrientation(LinearLayout.HORIZONTAL);

        int tabCount = tabTitles.length;
        mTextViews = new TextView[tabCount];
        mImageViews = new ImageView[tabCount];
        DisplayMetrics metrics = layout.getResources().getDisplayMetrics();
        int tabImageHeight = (int) (TAB_IMAGE_HEIGHT * metrics.density);
        for (int i = 0; i < tabCount; i++) {
            // A MATCH_PARENT width with a weight of 1 on every cell gives each tab an equal share
            // of the row.
            RelativeLayout itemLayout = addItemLayout(i, layout, LayoutParams.MATCH_PARENT);
            addItemText(i, itemLayout, tabTitles[i]);
            addItemImage(i, itemLayout, tabImageHeight);
        }
        return this;
    }

    protected RelativeLayout addItemLayout(int i, LinearLayout indicatorLayout, int tabWidth) {
        RelativeLayout layout = new RelativeLayout(indicatorLayout.getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT, 1));
        indicatorLayout.addView(layout);
        return layout;
    }

    protected void addItemText(int i, RelativeLayout layout, CharSequence title) {
        mTextViews[i] = new TextView(layout.getContext());
        // The title covers the whole cell, so a tap anywhere on the tab reaches this listener.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTextViews[i].setLayoutParams(layoutParam);
        mTextViews[i].setGravity(Gravity.CENTER);
        mTextViews[i].setText(title);
        mTextViews[i].setTextColor(Color.parseColor("#353d44"));
        mTextViews[i].setBackgroundColor(Color.WHITE);
        layout.addView(mTextViews[i]);
        mTextViews[i].setOnClickListener(new TabClickListener(i));
    }

    protected void addItemImage(int i, RelativeLayout layout, int tabImageHeight) {
        mImageViews[i] = new ImageView(layout.getContext());
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabImageHeight);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mImageViews[i].setLayoutParams(layoutParam);
        mImageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
        mImageViews[i].setImageDrawable(new ColorDrawable(Color.parseColor("#f29400")));
        mImageViews[i].setVisibility(View.GONE);
        // Added after the title, so it is drawn over the title's white background at the bottom;
        // it stays hidden until its tab is selected.
        layout.addView(mImageViews[i]);
    }


    public void setCurrentPager(int currentPager) {
        mTextViews[currentPager].performClick();
    }

    @Override
    public void onTabSelected(int index) {
        // Selected tabs use 15 sp text, against 13 sp in onTabUnSelected, and show their
        // underline.
        mTextViews[index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mImageViews[index].setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabUnSelected(int index) {
        mTextViews[index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mImageViews[index].setVisibility(View.GONE);
    }

}
