/*
 * Hosts the play-history screen: a title bar with a back button over a ViewPager of child pages,
 * whose tabs each use a custom view with a text label and an indicator. The pager adapter supplies
 * the page count and the title resources. setupWithViewPager links the tabs to the pages, then
 * each tab gets its custom view and title. A selection listener restyles the tabs and reports tab
 * clicks to the statistics manager. The pager is moved to the start tab from the arguments last,
 * after the listener is attached.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.RecentPlayedFragmentPagerAdapter;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

public class RecentPlayedFragment extends SimpleIntegratedFragment {

    private View rootView;
    private View backButton;
    private RecentPlayedFragmentPagerAdapter pagerAdapter;
    /**
     * Tab to open on, read from the "tab_index" argument; it stays 0 when there are no arguments.
     */
    private int initialTabIndex = 0;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleView;
    /**
     * True until the first onTabSelected call, so that call can be told apart from later
     * selections.
     */
    private boolean isFirstSelection=true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLight(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_favourties, container, false);
        if (Build.VERSION.SDK_INT >= 23) {
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        Bundle data = getArguments();
        if (data != null) {
            initialTabIndex = data.getInt("tab_index", 0);
        }
        initViews();
        initData();
        return rootView;
    }

    private void initViews() {

        backButton = rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCloseRequested();
            }
        });

        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(R.string.play_history);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        pagerAdapter = new RecentPlayedFragmentPagerAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Must run before the loop because it creates the tabs that getTabAt returns.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.favourite_tab_view_item);

            // Only the first tab is styled as selected here because the pager starts on page 0;
            // the listener restyles the tabs if setCurrentItem later moves to another page.
            if (i == 0) {
                updateTabState(tab, true);
            }

            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            // Titles are taken by position from the adapter's tabTitles array, so the array needs
            // at least getCount entries.
            textView.setText(getResources().getString(RecentPlayedFragmentPagerAdapter.tabTitles[i]));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabState(tab, true);
                int index = tab.getPosition();
                LogUtils.debug("onTabSelected " + index);
                // Skip the statistic for the initial selection when opening on a non-first tab
                if(initialTabIndex==0||!isFirstSelection){
                    String click_parameter=getResources().getString(RecentPlayedFragmentPagerAdapter.tabTitles[index]);
                    LogUtils.debug("umeng log click_recent_play "+click_parameter);
                    StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_RECENT_PLAY, click_parameter);
                }
                // Cleared after any selection, reported or not, so at most the first call is ever
                // skipped.
                isFirstSelection=false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabState(tab, false);
                int index = tab.getPosition();
                LogUtils.debug("onTabUnselected " + index);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Called after the listener is registered so that a non-zero start tab is restyled through
        // onTabSelected.
        viewPager.setCurrentItem(initialTabIndex);
    }

    private void initData() {
    }

    private void updateTabState(TabLayout.Tab tab, boolean selected) {
        // A null tab is ignored; otherwise the tab is assumed to have the custom view that
        // initViews sets on every tab.
        if (tab == null) return;

        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);

        if (selected) {
            // The text style and the indicator's selected state change together so the selected
            // and unselected looks stay consistent.
            textView.setTextAppearance(getContext(), R.style.tab_selected_text_style);
            tab.getCustomView().findViewById(R.id.indicator).setSelected(true);
        } else {
            textView.setTextAppearance(getContext(), R.style.tab_not_selected_text_style);
            tab.getCustomView().findViewById(R.id.indicator).setSelected(false);
        }
    }
}
