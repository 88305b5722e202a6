/*
 * Builds a bottom-tab screen from the list that subclasses return from createTabEntries. Each
 * entry is added to the tab host and also gets one button in each of two tab widgets, the larger
 * row and the status row, so child i of either row stands for tab i. A tab change calls the
 * onTabSelected hook, then syncs the selected state of both rows. After onSaveInstanceState,
 * selectTab only records the last index, and onResume replays it. onPause and onResume pass onHide
 * and onShow to the current fragment when it is a SuningTabFragment.
 */
package com.mivaro.mobile.widget;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.mivaro.mobile.R;
import com.mivaro.mobile.SuningBaseActivity;

import java.util.List;

public abstract class SuningTabActivity extends SuningBaseActivity {
    public View addTabLayoutListener;
    private SuningTabHost tabHost;
    private TabWidget largerTabWidget;
    private TabWidget statusTabWidget;
    private boolean instanceStateSaved;
    /**
     * -1 means nothing is pending; otherwise this holds the last index given to selectTab while
     * instanceStateSaved was true.
     */
    private int pendingTab = -1;
    private View tabUpLine;
    private RelativeLayout largerLayout;
    /**
     * Set by onPause so the next onResume calls onShow on whatever fragment is current at that
     * point; cleared when onResume replays a pending tab instead.
     */
    private boolean showPending;
    protected int lottieTagKey = R.id.main_tab_lottie_tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab);
        tabUpLine = findViewById(R.id.tab_up_line);
        largerLayout = findViewById(R.id.rl_layout_base_tab_larger);
        addTabLayoutListener = findViewById(R.id.view_add_tab_layout_listener);
        tabHost = findViewById(android.R.id.tabhost);
        // The host is set up with the fragment manager and content container before the listener
        // and the addTab calls below.
        tabHost.setup(this, getFragmentManager(), R.id.realtabcontent);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                onTabSelected(tabId);
                // The index is looked up from the id because both button rows were filled in
                // addTab order, so the same index reaches the matching button in each row.
                int tabIndex = tabHost.getTabIndex(tabId);
                updateSelection(largerTabWidget, tabIndex);
                updateSelection(statusTabWidget, tabIndex);
            }
        });

        tabHost.getTabWidget().setDividerDrawable(null);
        largerTabWidget = findViewById(R.id.tw_main_larger);
        largerTabWidget.setDividerDrawable(null);
        largerTabWidget.setStripEnabled(false);
        statusTabWidget = findViewById(R.id.tw_main_status);
        statusTabWidget.setDividerDrawable(null);
        statusTabWidget.setStripEnabled(false);
        // 封装tab数据填充tab页
        List<TabEntry> tabEntries = createTabEntries();
        // A null or empty list leaves the host and both rows without tabs.
        if (tabEntries != null && !tabEntries.isEmpty()) {
            int size = tabEntries.size();
            for (int i = 0; i < size; i++) {
                TabEntry tabEntry = tabEntries.get(i);
                tabHost.addTab(tabEntry.getTabSpec(), tabEntry.getContentClass(), tabEntry.getArguments());
                // One button per row for each tab keeps row child positions equal to tab indices.
                addTabButton(largerTabWidget, i);
                addTabButton(statusTabWidget, i);
            }
        }
    }

    private void addTabButton(TabWidget parent, final int index) {
        View view = createTabView(index);
        parent.addView(view);
        // Every button starts invisible and disabled; nothing in this class makes it visible or
        // enabled again.
        hideAndDisable(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through selectTab, so a click after state is saved is deferred like
                // any other switch.
                selectTab(index);
            }
        });
    }

    /**
     * 创建视图
     */
    protected View createTabView(int position) {
        SuningTabView suningTabView = new SuningTabView(this);
        suningTabView.setPadding(0, 0, 0, 0);
        suningTabView.setBackgroundColor(Color.TRANSPARENT);
        suningTabView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return suningTabView;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clear the flag before replaying, otherwise selectTab would defer the index again
        // instead of switching.
        if (instanceStateSaved) {
            instanceStateSaved = false;
            // Example: tab 0 is current and selectTab(2) came in after save; resume calls
            // selectTab(2) and returns. If the pending index equals the current tab, it is only
            // cleared and the method goes on to the showPending check.
            if (pendingTab >= 0) {
                if (tabHost.getCurrentTab() != pendingTab) {
                    selectTab(pendingTab);
                    pendingTab = -1;
                    showPending = false;
                    // showPending is cleared just above, so this resume makes no onShow call after
                    // a replayed switch.
                    return;
                }
                pendingTab = -1;
            }
        }

        if (showPending) {
            showPending = false;
            Fragment fragment = tabHost.getCurrentTabFragment();
            // Only a SuningTabFragment gets onShow; any other fragment, or none, is skipped.
            if (fragment == null || !(fragment instanceof SuningTabFragment)) {
                return;
            }
            ((SuningTabFragment) fragment).onShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before the fragment check, so onResume still looks up the current fragment even when
        // none was hidden here.
        showPending = true;
        Fragment fragment = tabHost.getCurrentTabFragment();
        if (fragment == null || !(fragment instanceof SuningTabFragment)) {
            return;
        }
        ((SuningTabFragment) fragment).onHide();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until the next onResume, selectTab only stores the index.
        instanceStateSaved = true;
    }

    /**
     * Selects the tab at index. While state is saved only the last
     * requested index is kept.
     */
    public final void selectTab(int index) {
        // Example: selectTab(1) then selectTab(3) while saved leaves pendingTab at 3, so only tab
        // 3 is applied on resume.
        if (instanceStateSaved) {
            pendingTab = index;
            return;
        }
        // tabHost stays null until onCreate has run, so a call made before then does nothing.
        if (tabHost == null) {
            return;
        }
        tabHost.setCurrentTab(index);
    }

    /***重写此方法 传入选中的tabId**/
    protected void onTabSelected(String tabId) {

    }

    /**
     * Calls setSelected only on a change. A repeated setSelected(true) on a lottie-mode
     * SuningTabView would run playAnimation() again.
     */
    private void updateSelection(TabWidget tabWidget, int selectedIndex) {
        // Example: selectedIndex 2 with four children selects child 2 if it is not already
        // selected, deselects any other selected child, and leaves the rest untouched.
        int childCount = tabWidget.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childTab = tabWidget.getChildAt(i);
            if (childTab == null) {
                continue;
            }
            if (i == selectedIndex && !childTab.isSelected()) {
                childTab.setSelected(true);
            } else if (i != selectedIndex && childTab.isSelected()) {
                childTab.setSelected(false);
            }
        }
    }

    private void hideAndDisable(View sourceView) {
        sourceView.setVisibility(View.INVISIBLE);
        sourceView.setEnabled(false);
    }

    /**
     * 设置tab切换前 监听回调
     */
    protected void setOnPreTabChangedListener(SuningTabHost.PreTabChangedListener preTabChangedListener) {
        if (tabHost == null) {
            return;
        }
        tabHost.setOnPreTabChangedListener(preTabChangedListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the tab host after the base activity has handled them.
        tabHost.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化各个tab导航和每个tab的页面
     */
    protected abstract List<TabEntry> createTabEntries();
}
