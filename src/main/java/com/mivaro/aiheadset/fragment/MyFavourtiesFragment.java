/*
 * Shows favourite categories as tabs over a ViewPager, each tab using a custom view whose text
 * style and indicator change on selection. It opens on the tab given by the "tab_index" argument,
 * defaulting to 0. Tab selections are reported to StatisticManager2 as collection clicks, except
 * the automatic one made when opening onto a non-zero initial tab. The back button and a logout
 * broadcast both close the screen.
 */
package com.mivaro.aiheadset.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mivaro.aiheadset.adapter.MyFavouriteFragmentPagerAdapter;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

public class MyFavourtiesFragment extends SimpleIntegratedFragment {
    private View rootView;
    //标题栏
    private View backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyFavouriteFragmentPagerAdapter pagerAdapter;
    /**
     * Page to open on; read from arguments in onCreateView and applied at the end of initViews.
     */
    private int initialTab = 0;
    /**
     * Cleared after the first onTabSelected call, whether or not that call was reported.
     */
    private boolean isFirstSelection = true; //第一次显式数据不统计


    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate rather than the constructor, after the base class's own onCreate has
        // run.
        setStatusBarLight(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_favourties, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        Bundle bundle = getArguments();
        // Without arguments the first tab is shown.
        if(null != bundle) {
            initialTab = bundle.getInt("tab_index", 0);
        }


        initViews();
        initData();
        // Paired with the unregister call in onDestroyView.
        getActivity().registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.aiheadset.action.LOGOUT"));
        return rootView;
    }


    private void initViews() {
        this.backButton = rootView.findViewById(R.id.btn_back); //返回按钮
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFavourtiesFragment.this.notifyCloseRequested();
            }
        });

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        pagerAdapter = new MyFavouriteFragmentPagerAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per page; titleResIds is indexed by tab position, so
        // it needs at least getCount() entries.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.favourite_tab_view_item);
            // The selection listener is added only after this loop, so the initially selected
            // first tab is styled by hand here.
            if (i == 0) {
                updateTabStyle(tab, true);
            }
            TextView titleText = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            titleText.setText(getResources().getString(MyFavouriteFragmentPagerAdapter.titleResIds[i]));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
                int position = tab.getPosition();
                LogUtils.debug("onTabSelected " + position);
                // When opening on a non-zero tab, the selection made by setCurrentItem below
                // arrives first and is skipped. For example, with initialTab 2 that selection is
                // not recorded, but every later one is; with initialTab 0 every selection is
                // recorded.
                if(initialTab == 0 || !isFirstSelection) {
                    String title = getResources().getString(MyFavouriteFragmentPagerAdapter.titleResIds[position]);
                    LogUtils.debug("umeng log click_collection " + title);
                    StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_COLLECTION, title); //点击入口
                }

                isFirstSelection = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
                LogUtils.debug("onTabUnselected " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Runs after the listener is attached, so moving to a non-zero initial tab restyles both
        // tabs through it.
        viewPager.setCurrentItem(initialTab);
    }



    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        if(tab == null) {
            return;
        }
        TextView titleText = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
        if (selected) {
            // Uses the Context-taking setTextAppearance overload; the indicator's selected state
            // switches its look alongside the text style.
            titleText.setTextAppearance(getContext(), R.style.tab_selected_text_style);
            tab.getCustomView().findViewById(R.id.indicator).setSelected(true);
        } else {
            titleText.setTextAppearance(getContext(), R.style.tab_not_selected_text_style);
            tab.getCustomView().findViewById(R.id.indicator).setSelected(false);
        }
    }
    private void initData(){}
    @Override
    public void onDestroyView() {
        LogUtils.debug("onDestroyView ");
        // Must come before super so that getActivity() still returns the activity the receiver was
        // registered with.
        getActivity().unregisterReceiver(logoutReceiver);
        super.onDestroyView();
    }

    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("finish on receive com.mivaro.aiheadset.action.LOGOUT broadcast ");
            MyFavourtiesFragment.this.notifyCloseRequested();
        }
    };
}
