package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.NonNull;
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
     * Kept so that tabs added later by the pager's adapter still get their titles through addTab.
     */
    private List<String> titles;

    /**
     * Names the tabs in order, adding tabs where the strip has fewer than titles. An added tab is not
     * selected: selecting moves the pager, whose adapter the caller has not yet told of its new pages.
     */
    public void setTabTitles(List<String> titles) {
        // A null list is ignored and the earlier titles stay. Tabs beyond the list's size are
        // neither renamed nor removed.
        if (titles == null) {
            return;
        }
        this.titles = titles;
        for (int i = 0; i < titles.size(); i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                addTab(newTab().setText(titles.get(i)), false);
            } else {
                tab.setText(titles.get(i));
            }
        }
    }

    /**
     * A tab the pager's adapter adds without a page title takes the title set for its place.
     */
    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // A tab at a position past the end of the titles keeps no text.
        if (tab.getText() == null && titles != null && position < titles.size()) {
            tab.setText(titles.get(position));
        }
        super.addTab(tab, position, setSelected);
    }

    /**
     * An index with no tab is ignored.
     */
    public void setSelectItem(int index) {
        Tab tab = getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }
}
