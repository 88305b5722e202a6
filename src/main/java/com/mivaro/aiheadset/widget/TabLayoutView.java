package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import java.util.List;

/**
 * The tab strip over a ViewPager of audio categories: the tabs follow the pager
 * (setupWithViewPager), their titles come from setTabTitles.
 */
public class TabLayoutView extends TabLayout {

    public TabLayoutView(Context context) {
        super(context);
    }

    public TabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Names the tabs in order, adding tabs where the strip has fewer than titles.
     */
    public void setTabTitles(List<String> titles) {
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.size(); i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                addTab(newTab().setText(titles.get(i)));
            } else {
                tab.setText(titles.get(i));
            }
        }
    }

    public void setSelectItem(int index) {
        Tab tab = getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }
}
