/*
 * Shows one paged, pull-to-refresh list of news items for a category id and tab title, and turns
 * the loaded items into AudioItems for its NewsListCallback. finishLoading resets paging and calls
 * loadPage, which asks AudioService for page currentPage. onPageLoaded then runs on the main
 * thread, advances currentPage, sets adapter load states and adds the items. Pull to refresh
 * reruns finishLoading after 500 ms, and load more calls loadPage for the next page. Item taps and
 * play-all build the AudioItem list from everything loaded so far and call onPlayRequest, while
 * highlightItem marks the playing item and scrolls to it.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AudioBaseLoadMoreAdapter;
import com.mivaro.aiheadset.adapter.AudioMoreNewsListAdapter;
import com.mivaro.aiheadset.adapter.widget.AudioItemDecorations;
import com.mivaro.aiheadset.utils.DensityUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.aiheadset.widget.RefreshLoadRecyclerView;
import com.mivaro.cloud.audio.AudioCallbacks;
import com.mivaro.cloud.audio.AudioService;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;
import com.mivaro.player.util.AudioUrlFactory;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻播报二级内容
 */


public class AudioMoreNewsListFragment extends AudioBaseLazyFragment
        implements AudioBaseLoadMoreAdapter.OnLoadStateListener, WeakHandler.MessageCallback, RefreshLoadRecyclerView.OnRefreshListener, RefreshLoadRecyclerView.OnLoadMoreListener {
    private RefreshLoadRecyclerView recyclerView;
    private AudioMoreNewsListAdapter adapter;
    /**
     * Total item count from the last loaded page; play requests send it as the list total.
     */
    private int totalDatas;
    /**
     * 1-based number of the next page to fetch.
     */
    private int currentPage = 1;
    /**
     * Stays -1 until a page arrives; while it is -1, loadPage never stops for being past the end.
     */
    private int totalPages = -1;
    private WeakHandler handler = new WeakHandler<>(this);
    private NewsListCallback listener;
    private String categoryId;
    private String tabTitle;
    private AudioMoreNewsListFragment selfRef;
    private int sortOrder;
    /**
     * Kept so that a highlight set before the views exist is applied in initContentViews.
     */
    private String selectedId;

    interface NewsListCallback {
        void onTotalChanged(String album, int totalDatas);

        void onPlayRequest(String album, int index, int total, List<AudioItem> items, boolean openActivity, boolean disableSingleLoop);
    }

    /**
     * Fields are set directly instead of through arguments, so only instances made here carry the
     * callback, category and sort order.
     */
    public static AudioMoreNewsListFragment newInstance(String typeId, String tabTitle, int sortOrder, NewsListCallback caller) {
        AudioMoreNewsListFragment moreNewsListFragment = new AudioMoreNewsListFragment();
        moreNewsListFragment.categoryId = typeId;
        moreNewsListFragment.tabTitle = tabTitle;
        moreNewsListFragment.sortOrder = sortOrder;
        moreNewsListFragment.listener = caller;
        moreNewsListFragment.selfRef = moreNewsListFragment;
        return moreNewsListFragment;
    }

    @Override
    protected void finishLoading() {
        // Resetting to page 1 makes onPageLoaded clear the adapter before adding, so a refresh
        // replaces the list.
        currentPage = 1;
        totalPages = -1;
        loadPage(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws the rows each time the page becomes visible or hidden.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initContentViews(View contentView) {
        recyclerView = (RefreshLoadRecyclerView) contentView.findViewById(R.id.audio_more_news_item_refreshLoadRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new AudioItemDecorations(getContext(), 2, DensityUtils.dp2px(getContext(), 24.0f), R.color.white));
        adapter = new AudioMoreNewsListAdapter(this);
        //初始化自定义的头部;
        View footerView = adapter.createFooterView(getContext(), recyclerView);
        View headerView = adapter.createHeaderView(getContext(), recyclerView);
        //添加头布局
        recyclerView.setFooterView(footerView);
        recyclerView.setHeaderView(headerView);
        recyclerView.setHeaderViewHeight(DensityUtils.dp2px(getContext(), 78.0f));
        //设置刷新监听
        recyclerView.setOnRefreshListener(this);
        //设置加载更多监听
        recyclerView.setOnLoadMoreListener(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Applies a highlight that arrived before the adapter was built.
        if (selectedId != null) {
            adapter.setSelectedId(selectedId);
        }
    }

    /**
     * With showToast true, the load-state codes and the stop-refresh calls are skipped, and the
     * flag is passed on to addItems. Once totalPages is known and currentPage has gone past it,
     * e.g. page 4 of 3, no request is sent.
     */
    public void loadPage(boolean showToast) {
        if (totalPages != -1 && currentPage > totalPages) {
            return;
        }
        if (adapter != null && !showToast) {
            adapter.setLoadState(-3);
            adapter.setLoadState(1);
        }

        AudioService.getInstance().loadSubTypeList(categoryId, String.valueOf(currentPage), tabTitle, String.valueOf(sortOrder), new AudioCallbacks.SubTypeCallback() {
            @Override
            public void onSuccess(AudioPageBase<AudioMoreInfo> subTypeList, String pageSize) {
                Observable.just(subTypeList).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AudioPageBase<AudioMoreInfo>>() {
                    @Override
                    public void accept(AudioPageBase<AudioMoreInfo> audioPageBase) throws Exception {
                        handlePage(audioPageBase);
                    }

                    private void handlePage(AudioPageBase<AudioMoreInfo> pageBase) {
                        onPageLoaded(subTypeList, showToast);
                    }
                });

            }

            @Override
            public void onError(int errorCode) {
                LogUtils.debug("audioError  " + (adapter == null || adapter.getItemCount() == 0) + "    " + errorCode);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With nothing loaded, the error screen replaces the list; with items
                            // already shown, the list stays and both refresh and load more are
                            // stopped.
                            if (adapter == null || adapter.getItemCount() == 0) {//网络错误或没有内容判断;
                                showError(errorCode);
                                if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                if (errorCode == -1) {//网络错误
                                    Toast.makeText(getContext(), R.string.audio_error_title_no_network, Toast.LENGTH_SHORT).show();
                                }
                                adapter.setLoadState(-3);
                                if (recyclerView != null) {
                                    recyclerView.stopRefresh();
                                    recyclerView.stopLoadMore();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private void onPageLoaded(AudioPageBase<AudioMoreInfo> subTypeList, boolean showToast) {
        hideNoData();
        // Totals are taken before the page check, so even a dropped reply updates them. A reply
        // whose current_page differs from currentPage, e.g. page 2 arriving after a refresh reset
        // to 1, adds no items.
        totalDatas = subTypeList.getTotal_datas();
        totalPages = subTypeList.getTotal_pages();
        if (subTypeList.getCurrent_page() != currentPage) {
            return;
        }
        if (subTypeList != null && subTypeList.getList() != null) {
            for (AudioMoreInfo moreInfo : subTypeList.getList()) {
                // Each item records its page so that buildAudioItems can put that page into the
                // item id.
                moreInfo.setCurrentPage(currentPage);
            }
        }
        if (adapter == null) {
            return;
        }
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Only page 1 reports the total to the parent and clears the old items; later pages are
        // appended.
        if (currentPage == 1) {
            if (listener != null) {
                listener.onTotalChanged(tabTitle, totalDatas);
            }
            adapter.setLoadState(-3);
            adapter.clearItems();
        }
        // currentPage always points at the next page to fetch. After the last page it goes past
        // totalPages. With 3 pages it becomes 4, and loadPage then stops requesting.
        if (currentPage < totalPages) {
            currentPage++;
            if (!showToast) {
                adapter.setLoadState(2);
            }
        } else if (currentPage == totalPages) {
            currentPage++;
            if (!showToast) {
                adapter.setLoadState(3);
            }
        }
        // A single-page result turns off the load-more spring back and sets state 4, whatever
        // showToast is.
        if (totalPages == 1) {
            recyclerView.setCanLoadSpringBack(false);
            adapter.setLoadState(4);
        }
        if (!showToast) {
            recyclerView.stopRefresh();
            recyclerView.stopLoadMore();
        }
        adapter.addItems(subTypeList.getList(), showToast);
    }

    /**
     * 设置下拉刷新监听
     */
    @Override
    public void onRefresh(int status) {
        LogUtils.debug("### onStartRefresh  " + tabTitle + "   " + status);
        if (status == -1) {
            if (adapter != null) {
                adapter.setLoadState(-1);
            }
            //网络请求
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishLoading();
                }
            }, 500);
        } else if (adapter != null) {
            adapter.setLoadState(status);
        }
    }

    /**
     * 设置加载更多监听
     */
    @Override
    public void onLoadMore() {
        LogUtils.debug("### onLoadMoreStart  " + tabTitle);
        loadPage(false);
    }

    /**
     * Rebuilds the whole loaded list on each call. Every item gets the same fixed source id, the
     * category id as its type (37 when categoryId is not a number), sortOrder, its own page and
     * the loaded count. Each item also gets the tab title as album, which the parent uses to match
     * pages with the playing item.
     */
    private List<AudioItem> buildAudioItems() {
        List<AudioMoreInfo> itemInfos = adapter.getItems();
        List<AudioItem> items = new ArrayList<>();
        int size = itemInfos.size();
        if (itemInfos != null && itemInfos.size() > 0) {
            for (int i = 0; i < size; i++) {
                AudioMoreInfo info = itemInfos.get(i);
                AudioItem item = new AudioItem();
                item.setType(AudioType.TYPE_LT_URL);
                String sourceId = "10004";
                int typeId = 37;
                try {
                    typeId = Integer.parseInt(categoryId);
                } catch (Exception e) {
                    // keep the default type
                }
                item.setId(AudioUrlFactory.buildItemId(typeId, Integer.parseInt(sourceId), info.getId(), info.getThird_id(), sortOrder, info.getCurrentPage(), size, -1, ""));
                item.setTitle(info.getTitle());
                item.setSubtitle(info.getTitle());
                item.setArtist("");
                item.setAlbum(tabTitle);
                item.setImageUrl(info.getImg());
                items.add(item);
            }
        }
        return items;
    }

    public int getTotalCount() {
        return totalDatas;
    }

    /**
     * index counts within the loaded items, while the total sent is totalDatas, which can be
     * larger than the number loaded.
     */
    public void notifyPlay(int index, boolean activity, boolean disableSingleLoop) {
        if (listener != null) {
            listener.onPlayRequest(tabTitle, index, getTotalCount(), buildAudioItems(), activity, disableSingleLoop);
        }
    }

    @Override
    public void onStateChanged(int index) {
        // An item tap plays from that index and asks the parent to open the player screen.
        notifyPlay(index, true, false);
    }

    @Override
    public void onMessage(Message msg) {

    }

    public void highlightItem(String album, String id) {
        // The selection is kept only when the album equals this tab's title, so every other page
        // clears it.
        selectedId = album.equals(tabTitle) ? id : null;
        if (adapter != null) {
            adapter.setSelectedId(selectedId);
            if (recyclerView != null && selectedId != null) {
                int index = adapter.indexOfThirdId(selectedId);
                int count = adapter.getItemCount();
                // An id not found in the adapter leaves the scroll position unchanged; otherwise
                // the list scrolls to index + 1 when that row exists, else to index itself.
                if (index == -1) {
                    return;
                }
                if (index + 1 < count) {
                    recyclerView.scrollToPosition(index + 1);
                } else if (index < count) {
                    recyclerView.scrollToPosition(index);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued refresh runnables so that finishLoading cannot run after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (selfRef != null) {
            selfRef = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_more_news_list;
    }
}
