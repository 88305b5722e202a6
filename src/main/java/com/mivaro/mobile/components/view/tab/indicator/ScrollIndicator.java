/*
 * Builds a horizontally scrolling row of tabs inside a HorizontalScrollView; each tab is a
 * fixed-width cell holding a centered title and a hidden bottom underline. Every title gets a
 * TabClickListener for its index, and setCurrentPager and setStartPager select a tab by simulating
 * a click on that title, so code and touch go through the same listener. onTabSelected enlarges
 * the title, shows the underline and scrolls the chosen tab near the left edge, and
 * onTabUnSelected undoes the styling. bindIndicator creates the view arrays, so it must run before
 * any selection.
 */
package com.mivaro.mobile.components.view.tab.indicator;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.base.BaseTabIndicator;
import com.mivaro.mobile.components.view.tab.base.OnPageChangedCallback;

public class ScrollIndicator extends BaseTabIndicator {
    /**
     * Screen width is divided by this to get each tab's width, so a 1080 px wide screen gives 240
     * px tabs.
     */
    private static final double TAB_COUNT_IN_ONE_SCREEN_WIDTH = 4.5;
    /**
     * Underline height in dp, converted to pixels in bindIndicator: 3 dp at density 3.0 is 9 px.
     */
    private static final int TAB_IMAGE_HEIGHT = 3;
    /**
     * Fraction of the previous tab's width left visible to the left when a selected tab is
     * scrolled into view.
     */
    private static final double TAB_SCROLL_RETAIN_DX_PERCENT = 0.5;

    private HorizontalScrollView mHorizontalScrollView;
    private RelativeLayout[] mLayouts;
    private TextView[] mTextViews;
    private ImageView[] mImageViews;

    public ScrollIndicator(BaseTab<? extends OnPageChangedCallback> adapter) {
        super(adapter);
    }

    /**
     * Returns without changes when there are no titles. Otherwise it sets up the scroll view and
     * adds one cell per title in order, so cell i belongs to index i.
     */
    public ScrollIndicator bindIndicator(HorizontalScrollView scrollView, CharSequence... tabTitles) {
        if (tabTitles == null || tabTitles.length == 0) {
            return this;
        }

        mHorizontalScrollView = scrollView;
        mHorizontalScrollView.setFadingEdgeLength(0);
        // Fill viewport lets the row stretch to the screen width when the tabs are narrower in
        // total, and the weight of 1 on each cell shares out the extra space: three 240 px tabs on
        // a 1080 px screen each grow by 120 px.
        mHorizontalScrollView.setFillViewport(true);
        mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
        mHorizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayout indicatorLayout = addIndicatorLayout(); //所有选项的父布局
        //分配大小
        int tabCount = tabTitles.length;
        mLayouts = new RelativeLayout[tabCount];
        mTextViews = new TextView[tabCount];
        mImageViews = new ImageView[tabCount];
        DisplayMetrics metrics = scrollView.getResources().getDisplayMetrics();
        int tabWidth = (int) (metrics.widthPixels / TAB_COUNT_IN_ONE_SCREEN_WIDTH);
        int tabImageHeight = (int) (TAB_IMAGE_HEIGHT * metrics.density);
        for (int i = 0; i < tabCount; i++) {
            mLayouts[i] = addItemLayout(i, indicatorLayout, tabWidth);
            addItemText(i, mLayouts[i], tabTitles[i]);
            addItemImage(i, mLayouts[i], tabImageHeight);
        }
        return this;
    }

    private LinearLayout addIndicatorLayout() {
        // A HorizontalScrollView takes only one direct child, so every tab cell goes into this
        // single row.
        LinearLayout indicatorLayout = new LinearLayout(mHorizontalScrollView.getContext());
        mHorizontalScrollView.addView(indicatorLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        return indicatorLayout;
    }

    private RelativeLayout addItemLayout(int i, LinearLayout indicatorLayout, int tabWidth) {
        RelativeLayout layout = new RelativeLayout(indicatorLayout.getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT, 1));
        indicatorLayout.addView(layout);
        return layout;
    }

    private void addItemText(int i, RelativeLayout layout,
                             CharSequence title) {
        mTextViews[i] = new TextView(layout.getContext());
        // The title fills its whole cell, so a tap anywhere on the tab reaches its click listener.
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

    private void addItemImage(int i, RelativeLayout layout, int tabImageHeight) {
        mImageViews[i] = new ImageView(layout.getContext());
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabImageHeight);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mImageViews[i].setLayoutParams(layoutParam);
        mImageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
        mImageViews[i].setImageDrawable(new ColorDrawable(Color.parseColor("#f29400")));
        mImageViews[i].setVisibility(View.GONE);
        // Added after the title, so it is drawn over the title's white background along the bottom
        // edge; it stays GONE until its tab is selected.
        layout.addView(mImageViews[i]);
    }


    public void setCurrentPager(int currentPager) {
        mTextViews[currentPager].performClick();
    }
    /**
     * Behaves the same as setCurrentPager, selecting through the title's click listener.
     */
    public void setStartPager(int currentPager) {
        mTextViews[currentPager].performClick();
    }
    @Override
    public void onTabSelected(int index) {
        mTextViews[index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mImageViews[index].setVisibility(View.VISIBLE);
        // The scroll target is the tab's left edge minus half the width of the tab before it. With
        // 240 px tabs, index 3 at left 720 scrolls to 600, and index 0 scrolls to 0. Positions
        // come from the last layout pass, so before the row is laid out they read 0.
        double dx = 0;
        if (index > 0) {
            dx += mLayouts[index - 1].getWidth() * TAB_SCROLL_RETAIN_DX_PERCENT;
        }
        mHorizontalScrollView.smoothScrollTo((int) (mLayouts[index].getLeft() - dx), 0);
    }

    @Override
    public void onTabUnSelected(int index) {
        mTextViews[index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mImageViews[index].setVisibility(View.GONE);
    }
}
