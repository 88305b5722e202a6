/*
 * Shows broadcast groups as swipeable tabs. It fetches a module list from BroadcastManager and
 * builds one TabBroadcastFragment per group, passing that group as its argument, then wires the
 * pages into a ViewPager and a BroadCastTabLayoutView. The fetch callback fills the shared titles
 * and fragments lists, and the pager adapter and page listener read them. The adapter holds a
 * reference to the same fragments list. The requesting flag keeps the refresh button from starting
 * overlapping fetches. currentFragment is recorded by the adapter and re-highlighted whenever this
 * fragment becomes visible.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.widget.BroadCastTabLayoutView;
import com.mivaro.cloud.broadcast.BroadcastInfoList;
import com.mivaro.cloud.broadcast.BroadcastManager;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryBroadcastFragment extends SimpleIntegratedFragment implements View.OnClickListener {
    private View rootView;
    private BroadCastTabLayoutView tabLayoutView;
    private ViewPager viewPager;
    /**
     * Tab titles, index-aligned with fragments. Both are cleared and refilled together on each
     * successful fetch.
     */
    private List<String> titles = new ArrayList<>();

    private BroadcastPagerAdapter pagerAdapter;
    /**
     * The adapter is built with this same list object, so clearing and refilling it here changes
     * what the adapter serves.
     */
    private List<TabBroadcastFragment> fragments = new ArrayList<>();
    private RelativeLayout loadingProgress;
    private LinearLayout noDataLayout;
    private Button refreshButton;
    /**
     * Set by the adapter's setPrimaryItem. It stays null until the pager has made some page
     * primary.
     */
    private TabBroadcastFragment currentFragment;
    /**
     * Set true only by onClick and cleared once a reply is handled. The first load from
     * loadBroadcasts does not set it.
     */
    private boolean requesting = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLight(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_broadcast_discovery, container, false);
        initViews(rootView);
        // initViews must run first, because the fetch callbacks touch the views and pagerAdapter
        // it creates.
        loadBroadcasts();
        // The adapter is not attached to the pager yet; setAdapter only happens in the success
        // callback.
        pagerAdapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        LogUtils.debug("DiscoveryBroadcastFragment onVisibilityChanged " + visible);
        // Only re-highlights on becoming visible, and only once a primary page exists.
        if (null != currentFragment && visible) {
            currentFragment.highlightPlayingItem();
        }
    }

    /**
     * Finds the views and creates the adapter but does not attach it. The pager gets its adapter
     * only after data arrives.
     */
    private void initViews(View contentView) {
        loadingProgress = (RelativeLayout) contentView.findViewById(R.id.data_loading_progressbar);
        noDataLayout = (LinearLayout) contentView.findViewById(R.id.audio_no_data_li);
        refreshButton = (Button) contentView.findViewById(R.id.audio_no_data_refresh_btn);
        refreshButton.setOnClickListener(this);
        viewPager = (ViewPager) contentView.findViewById(R.id.broadcast_vp);
        tabLayoutView = (BroadCastTabLayoutView) contentView.findViewById(R.id.broadcast_tab_layout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // first position show stations
                if (0 == position) {
                    // Acts on the tab at the selected position.
                    fragments.get(position).showStations();
                } else {
                    fragments.get(position).hideStations();
                }
                // titles has one entry per page; groups with short titles have an empty one.
                if (titles.size() > position) {
                    // Sends one statistic per page selection; because titles and fragments are
                    // filled together, the size check passes for every page.
                    StatisticManager.getInstance().sendClickInfo(Page.ClickInfo.CLICK_BROADCAST_TYPE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Uses the child fragment manager, so the tab fragments belong to this fragment rather
        // than the activity.
        pagerAdapter = new BroadcastPagerAdapter(getChildFragmentManager(), fragments);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadBroadcasts() {
        // The manager gets a context before the first fetch is issued.
        BroadcastManager.getInstance().setContext(getContext());
        requestBroadcasts();
    }

    /**
     * Serves pages from the shared fragments list and titles from the outer titles list. Its
     * destroyItem body is empty, so pages are never removed or state-saved through
     * FragmentStatePagerAdapter's usual path.
     */
    class BroadcastPagerAdapter extends FragmentStatePagerAdapter {
        private List<TabBroadcastFragment> fragments;

        public BroadcastPagerAdapter(FragmentManager fm, List<TabBroadcastFragment> fragmentList) {
            super(fm);
            this.fragments = fragmentList;
        }

        /**
         * In requestBroadcasts this is passed the list it already holds, so the reference does not
         * change.
         */
        public void setFragments(List<TabBroadcastFragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes titles has at least as many entries as fragments, which holds because both
            // are filled in the same loop.
            return titles.get(position);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Records the page the pager treats as current, so onVisibilityChanged can
            // re-highlight it later.
            currentFragment = (TabBroadcastFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    @Override
    public void onClick(View view) {
        // Returns early when DoubleClickGuard.isDoubleClick reports true for this view id with
        // 2000L. Otherwise a new fetch starts only if none is pending.
        if ( DoubleClickGuard.isDoubleClick(view.getId(), 2000L)) {
            return;
        }

        if (!requesting) {
            requesting = true;
            requestBroadcasts();
        }
    }

    private void requestBroadcasts() {
        // Both callbacks apply view changes through runOnUiThread rather than touching views on
        // the calling thread.
        BroadcastManager.getInstance().fetchModuleList(22, new BroadcastManager.ModuleCallback() {
            @Override
            public void onSuccess(List<BroadcastInfoList> list) {
                LogUtils.debug("title size===   " + (list == null ? 0 : list.size()));
                // A reply that arrives after the screen closed finds no activity; it is dropped.
                if (getActivity() == null) {
                    return;
                }
                // A null or empty list is handled like an error: the no-data layout with its
                // refresh button is shown.
                if (list != null && list.size() > 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgress.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);
                            tabLayoutView.setVisibility(View.VISIBLE);
                            viewPager.setVisibility(View.VISIBLE);
                        }
                    });

                    // Each group gets a page. Its tab title is cut to 5 characters, and a title
                    // shorter than 2 characters gets an empty tab title. For example, "ABCDEFG"
                    // becomes "ABCDE", "ABC" stays "ABC", and "A" becomes "".
                    titles.clear();
                    // Every success rebuilds both lists from scratch with new TabBroadcastFragment
                    // instances. The clearing runs on the callback's thread, before the pager
                    // update is posted.
                    fragments.clear();
                    for (int i = 0; i < list.size(); i++) {
                        String s = "";
                        if (list.get(i).getGroupTitle().length() >= 2) {
                            if (list.get(i).getGroupTitle().length() > 5) {
                                s = list.get(i).getGroupTitle().substring(0, 5);
                            } else {
                                s = list.get(i).getGroupTitle();
                            }
                        }
                        titles.add(s);
                        LogUtils.debug("title===   " + list.get(i).getGroupTitle());
                        TabBroadcastFragment fragment = new TabBroadcastFragment();
                        Bundle b = new Bundle();
                        // Each page receives its own BroadcastInfoList under the key "list".
                        b.putSerializable("list", list.get(i));
                        fragment.setArguments(b);
                        fragments.add(fragment);
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A limit equal to the page count keeps every page alive. For example,
                            // with 4 groups the limit is 4, so no page ever leaves the offscreen
                            // range. The list is non-empty here, so the limit is at least 1.
                            viewPager.setOffscreenPageLimit(fragments.size());
                            // Attaching the adapter happens on every successful fetch, so a
                            // refresh re-attaches it to the pager.
                            viewPager.setAdapter(pagerAdapter);
                            tabLayoutView.setupWithViewPager(viewPager);
                            LogUtils.debug("fragmentList: " + fragments.size());
                            tabLayoutView.setTitles(titles);
                            pagerAdapter.setFragments(fragments);
                            pagerAdapter.notifyDataSetChanged();
                            // After each load the first tab is selected again.
                            tabLayoutView.setSelectItem(0);
                            // Cleared only after the pager and tabs are updated, so a refresh tap
                            // during the update is ignored.
                            requesting = false;
                        }
                    });

                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgress.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            tabLayoutView.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                        }
                    });
                    // Here the flag is cleared on the callback's thread right away, while the view
                    // changes are still only posted.
                    requesting = false;
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.debug("errorCode: " + code + ",  message: " + msg);
                // A reply after the screen closed is dropped. On a live screen an error looks the
                // same as an empty list.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgress.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        tabLayoutView.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        requesting = false;
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Notifies before the list is cleared. The adapter keeps its own reference, which now
        // points to the emptied list after the outer field is nulled.
        pagerAdapter.notifyDataSetChanged();
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }

    }
}
