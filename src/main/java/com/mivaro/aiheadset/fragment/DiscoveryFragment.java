/*
 * Hosts three discovery pages in a ViewPager, with a DiscoveryCategoryListView acting as its tab
 * strip. Picking a category moves the pager, and swiping updates the category and sends a per-page
 * statistic. An optional TagEnum set from outside picks the page to show. Because setTagEnum may
 * run before the views exist, selectTagTab skips null views and initCategories applies the stored
 * tag again. onActivityCreated sizes a top spacer to the status bar height.
 */
package com.mivaro.aiheadset.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.DiscoveryFragmentAdapter;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.widget.DiscoveryCategoryListView;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager;

import java.util.ArrayList;
import java.util.Objects;

public class DiscoveryFragment extends SimpleIntegratedFragment {
    private View rootView;
    private DiscoveryFragmentAdapter adapter;
    private DiscoveryCategoryListView categoryView;
    private ViewPager viewPager;

    /**
     * A raw list of the three category labels. Index i names page i, in the same order as TagEnum.
     */
    private ArrayList categories = new ArrayList<>();
    /**
     * The last requested tab. While it is null, selectTagTab only sends the music-tab statistic
     * and does not move the pager.
     */
    private TagEnum tagEnum;

    /**
     * Constant order matches the page indices used in selectTagTab.
     */
    public enum TagEnum {
        MUSIC, AUDIO, BROADCAST
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLight(true);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // requireNonNull throws if this runs while detached from an activity. The color is set to
        // black on both show and hide.
        StatusBarUtils.setStatusBarColor(Objects.requireNonNull(getActivity()).getWindow(),
                Color.BLACK);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of SmartFragment is created");
        // getView is non-null here because onCreateView returned the inflated view. The space_top
        // view is given the status bar height so content starts below it.
        View mStatusBar = this.getView().findViewById(R.id.space_top);
        ViewWrapper wrapper = new ViewWrapper(mStatusBar);
        wrapper.setHeight(StatusBarUtils.getStatusBarHeight(getActivity()));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are found first, listeners need them, and initCategories comes last
        // so selectTagTab can move a pager that already has its adapter.
        rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
        initViews(rootView);
        bindListeners();
        initCategories();
        return rootView;
    }

    private void bindListeners() {

        categoryView.setOnCategorySelectedListener(new DiscoveryCategoryListView.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(int index) {
                // Skips setCurrentItem when the pager is already on the chosen index.
                if (viewPager != null && viewPager.getCurrentItem() != index) {
                    LogUtils.debug("index = " + index);
                    viewPager.setCurrentItem(index);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the category list in step with swipes. Only indices 0, 1 and 2 send a
                // statistic.
                categoryView.setSelectedIndex(i);
                LogUtils.debug("position = " + i);
                if (i == 0) {
                    StatisticManager.getInstance().sendClickInfo(Page.ClickInfo.DISCOVERY_MUSIC_TAB);
                } else if (i == 1) {
                    StatisticManager.getInstance().sendClickInfo(Page.ClickInfo.SHOW_DISCOVERY_AUDIO_TAB);
                } else if (i == 2) {
                    StatisticManager.getInstance().sendClickInfo(Page.ClickInfo.DISCOVERY_BROADCAST_TAB);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initViews(View contentView) {
        viewPager = contentView.findViewById(R.id.view_pager);
        // 当前position前后nums个预加载
        viewPager.setOffscreenPageLimit(3);
        categoryView = contentView.findViewById(R.id.discovery_category_view);
        // The pages are built through the child fragment manager, so they belong to this fragment.
        adapter = new DiscoveryFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }


    /**
     * May run before the views exist. selectTagTab skips null views, and initCategories
     * applies the stored tag again once the views are built.
     */
    public void setTagEnum(TagEnum tagEnum) {
        Log.d("xsr", "" + tagEnum);
        this.tagEnum = tagEnum;
        selectTagTab();
    }


    private void initCategories() {
        // Cleared first so a repeated onCreateView does not append the three labels again.
        categories.clear();
        categories.add("音乐");
        categories.add("有声");
        categories.add("广播");
        // The labels are only pushed when the view was found; selectTagTab still runs either way.
        if (categoryView != null) {
            categoryView.setCategories(categories);
        }
        selectTagTab();
    }

    /**
     * Maps MUSIC to 0, AUDIO to 1 and BROADCAST to 2. For each, it first sets the category
     * selection, then moves the pager only if it is elsewhere. Any null view is skipped. For
     * example, BROADCAST with the pager on 0 selects category 2 and moves the pager to 2.
     */
    public void selectTagTab() {
        if ( tagEnum != null ) {
            if (tagEnum == TagEnum.MUSIC) {
                LogUtils.debug("MUSIC");
                if (categoryView != null) {
                    categoryView.setSelectedIndex(0);
                }
                if (viewPager != null && viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
            } else if (tagEnum == TagEnum.AUDIO) {
                LogUtils.debug("AUDIO");
                if (categoryView != null) {
                    categoryView.setSelectedIndex(1);
                }
                if (viewPager != null && viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
            } else if (tagEnum == TagEnum.BROADCAST) {
                LogUtils.debug("BROADCAST");
                if (categoryView != null) {
                    categoryView.setSelectedIndex(2);
                }
                if (viewPager != null && viewPager.getCurrentItem() != 2) {
                    viewPager.setCurrentItem(2);
                }
            }
        } else {
            // With no tag the pager is left where it is, and this sends the music-tab statistic
            // directly.
            StatisticManager.getInstance().sendClickInfo(Page.ClickInfo.DISCOVERY_MUSIC_TAB);
        }

    }

}
