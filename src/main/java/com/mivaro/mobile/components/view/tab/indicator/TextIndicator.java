/*
 * Turns a LinearLayout into a row of equal-width text tabs that change text color and background
 * when selected. Each title gets a TabClickListener for its index, and setCurrentPager selects a
 * tab by simulating a click on it.
 */
package com.mivaro.mobile.components.view.tab.indicator;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.base.BaseTabIndicator;
import com.mivaro.mobile.components.view.tab.base.OnPageChangedCallback;

public class TextIndicator extends BaseTabIndicator {
    private TextView[] mTextViews;

    public TextIndicator(BaseTab<? extends OnPageChangedCallback> adapter) {
        super(adapter);
    }

    public TextIndicator bindIndicator(LinearLayout layout, CharSequence... tabTitles) {
        if (tabTitles == null || tabTitles.length == 0) {
            return this;
        }
        // Set to horizontal so the weighted cells split the width rather than the height.
        layout.setOrientation(LinearLayout.HORIZONTAL);

        int tabCount = tabTitles.length; //选项个数
        mTextViews = new TextView[tabCount];
        // Tabs get no initial colors here; a title keeps its default style until it is first
        // selected or unselected.
        for (int i = 0; i < tabCount; i++) {
            mTextViews[i] = new TextView(layout.getContext());
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
            mTextViews[i].setLayoutParams(layoutParam); //计算并分配每一个等分数
            layout.addView(mTextViews[i]);
            mTextViews[i].setGravity(Gravity.CENTER);
            mTextViews[i].setText(tabTitles[i]);
            mTextViews[i].setOnClickListener(new TabClickListener(i)); //给每个选项赋值，并设置监听
        }
        return this;
    }

    /**
     * The index must be within the titles passed to bindIndicator, since it indexes the view array
     * directly.
     */
    public void setCurrentPager(int currentPager) {
        mTextViews[currentPager].performClick();
    }

    @Override
    public void onTabSelected(int index) {
        // A selected tab uses the selected text color resource on black; onTabUnSelected restores
        // the normal color resource on white.
        mTextViews[index].setTextColor(mTextViews[index].getContext().getResources().getColor(R.color.search_tap_text_selected));
        mTextViews[index].setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onTabUnSelected(int index) {
        mTextViews[index].setTextColor(mTextViews[index].getContext().getResources().getColor(R.color.search_tap_text_normal));
        mTextViews[index].setBackgroundColor(Color.WHITE);
    }

}
