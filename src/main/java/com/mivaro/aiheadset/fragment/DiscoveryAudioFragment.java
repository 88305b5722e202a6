/*
 * Builds the audio discovery page: a banner, a list of navigation blocks, a horizontal row of up
 * to three recently played items, and search and recent-history entries. finishLoading asks
 * AudioService for navigation data; banner elements go to showBanner, and blocks go to
 * onNavigationLoaded, which hides the no-data state, fills the block adapter and then loads play
 * history. Results are moved to the main thread with RxJava or runOnUiThread before views change.
 * The search and bottom sections stay hidden until navigation loads and are hidden again on error.
 * History also reloads on each visibility change, and taps open further fragments through
 * notifyListenerFragment.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AudioLatelyAdapter;
import com.mivaro.aiheadset.adapter.AudioNavigationAdapter;
import com.mivaro.aiheadset.fragment.audio.AudioNavigator;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.manager.HistoryManager;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.widget.AudioBanner;
import com.mivaro.cloud.audio.AudioCallbacks;
import com.mivaro.cloud.audio.AudioService;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 发现音频 列表 fragment
 */

public class DiscoveryAudioFragment extends AudioBaseFragment {

    private LinearLayout latelyMoreLayout;
    private LinearLayout latelyLayout;
    private RecyclerView latelyRecycler;
    private RecyclerView navigationRecycler;
    private LinearLayout searchLayout;
    private LinearLayout bottomLayout;
    private AudioBanner banner;
    private AudioNavigationAdapter navigationAdapter;
    private AudioLatelyAdapter latelyAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery_audio;
    }

    @Override
    protected void finishLoading() {
        // Callbacks may arrive off the main thread, so each result is wrapped in Observable.just
        // and observed on the main thread before any view is touched.
        AudioService.getInstance().loadNavigation(isLoadPending(), new AudioCallbacks.NavigationCallback() {

            @Override
            public void onElementsLoaded(final List<AudioNavigationElementInfo> elements) {
                Observable.just(elements).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<AudioNavigationElementInfo>>() {
                            @Override
                            public void accept(List<AudioNavigationElementInfo> navigations) throws Exception {
                                showBanner(navigations);
                            }
                        });

            }

            @Override
            public void onNavigationLoaded(final List<AudioNavigationBlock> navigations) {
                Observable.just(navigations).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<AudioNavigationBlock>>() {
                            @Override
                            public void accept(List<AudioNavigationBlock> navigations) throws Exception {
                                DiscoveryAudioFragment.this.onNavigationLoaded(navigations);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onNavigationError(-2);
                            }
                        });
            }

            @Override
            public void onError(int errorCode) {
                // Called directly on the callback's thread; showError below posts its view changes
                // through runOnUiThread.
                onNavigationError(errorCode);
            }
        });
    }

    private void loadPlayHistory() {
        HistoryManager.getInstance().load(new HistoryManager.HistoryCallback<AudioHistoryBean>() {
            @Override
            public void onLoaded(final List<AudioHistoryBean> result) {
                Observable.just(result).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<AudioHistoryBean>>() {
                            @Override
                            public void accept(List<AudioHistoryBean> elements) throws Exception {
                                // The row shows at most three entries: a history of five yields
                                // the first three through subList, which is a view of the list.
                                if (elements.size() > 3) {
                                    showPlayHistory(elements.subList(0, 3));
                                } else {
                                    showPlayHistory(elements);
                                }
                            }
                        });

            }

            @Override
            public void onEmpty() {
                // When the fragment is no longer attached to an activity, the empty result is
                // dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPlayHistory(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * navigation load error
     */
    private void onNavigationError(int errorCode) {
        showError(errorCode);
    }

    /**
     * navigation success
     */
    private void onNavigationLoaded(List<AudioNavigationBlock> result) {
        hideNoData();
        navigationAdapter.setBlocks(result);
        // History loads here once navigation succeeds, and again on every visibility change.
        loadPlayHistory();
    }

    private void showBanner(final List<AudioNavigationElementInfo> elementInfos) {
        // A null or empty list hides the banner; otherwise the elements are applied and auto play
        // starts.
        if (null != elementInfos && elementInfos.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setElements(elementInfos).apply();
            banner.startAutoPlay();
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    public void showPlayHistory(final List<AudioHistoryBean> result) {
        // Null, as passed from onEmpty, and an empty list both hide the header and the row.
        if (result == null || result.size() <= 0) {
            latelyLayout.setVisibility(View.GONE);
            latelyRecycler.setVisibility(View.GONE);
        } else {
            latelyLayout.setVisibility(View.VISIBLE);
            latelyRecycler.setVisibility(View.VISIBLE);
            latelyAdapter.setData(result);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Reloads on every change, whether the page becomes visible or hidden.
        loadPlayHistory();
    }

    @Override
    protected void initContentViews(View rootView) {
        banner = (AudioBanner) rootView.findViewById(R.id.find_audio_banner);
        banner.setBannerClickListener((position) -> onBannerClick(position));
        latelyRecycler = (RecyclerView) rootView.findViewById(R.id.find_audio_lately_rv);
        latelyLayout = (LinearLayout) rootView.findViewById(R.id.find_audio_lately_li);
        latelyMoreLayout = (LinearLayout) rootView.findViewById(R.id.find_audio_lately_more_li);
        navigationRecycler = (RecyclerView) rootView.findViewById(R.id.find_audio_navigation_rv);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.audio_navigatin_search);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.audio_bottom_li);
        // Hidden at first; hideNoData shows them once navigation has loaded, and showError hides
        // them again.
        searchLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);


        final LinearLayoutManager playTaskManager = new LinearLayoutManager(getContext());
        // Recent plays scroll horizontally, while navigation blocks scroll vertically with nested
        // scrolling off.
        playTaskManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        latelyRecycler.setLayoutManager(playTaskManager);
        latelyAdapter = new AudioLatelyAdapter(this);
        latelyRecycler.setAdapter(latelyAdapter);
        navigationRecycler.setNestedScrollingEnabled(false);
        navigationRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        navigationAdapter = new AudioNavigationAdapter(this);
        navigationRecycler.setAdapter(navigationAdapter);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps the guard reports as repeats are ignored, so one double tap does not push
                // two fragments.
                if (DoubleClickGuard.isDoubleClick()) {
                    return;
                }
                StatisticManager2.getInstance().record(Page.ClickInfo.CLICK_DISCOVER_SEARCH_ENTRY);
                notifyListenerFragment(new AudioSearchFragment());
            }
        });
        latelyMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickGuard.isDoubleClick()) {
                    return;
                }
                StatisticManager2.getInstance().record(Page.ClickInfo.RECENT_PLAY, "有声页");
                RecentPlayedFragment fragment = new RecentPlayedFragment();
                final Bundle args = new Bundle();
                // Passes tab index 1 to the recent-played page opened from this audio screen.
                args.putInt("tab_index", 1);
                fragment.setArguments(args);
                notifyListenerFragment(fragment);
            }
        });
    }

    private void onBannerClick(int position) {
        onBannerItemClick(position);
    }

    @Override
    protected void hideNoData() {
        super.hideNoData();
        if (getActivity() != null) {
            // runOnUiThread runs at once on the main thread and posts otherwise, so this works
            // from any caller.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    @Override
    protected void showError(int errorCode) {
        super.showError(errorCode);
        if (getActivity() != null) {
            // Needed because onError may call showError from the loader's thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            });
        }

    }

    private void onBannerItemClick(int position) {
        // The banner is null before initContentViews has run, so a click that early is ignored.
        if (banner == null) {
            return;
        }
        final AudioNavigationElementInfo element = banner.getItem(position);
        StatisticManager2.getInstance().record(Page.ClickInfo.CLICK_AUDIO_CAROUSEL, element.getElement_title());
        AudioNavigator navigator = new AudioNavigator();
        // The element taken from the clicked banner position decides where the navigator jumps.
        navigator.jumpByElement(this, element);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (navigationAdapter != null) {
            // Pauses the banners held by the navigation blocks when the fragment is destroyed.
            navigationAdapter.pauseBanners();
        }
    }
}
