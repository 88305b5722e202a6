/*
 * Shows one category's programs in a three-column grid and loads them page by page. The first page
 * is requested when the view is created, and later pages when the list scrolls to its end or the
 * pull view reports a slide. Each request uses the parent's current sort order, and a response is
 * applied only if its sort key still matches it. When the parent's sort changes, checkSortChanged
 * clears the list and starts again from page 1.
 */
package com.mivaro.aiheadset.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AudioBaseLoadMoreAdapter;
import com.mivaro.aiheadset.adapter.AudioMoreListAdapter;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.widget.PullRecyclerViewGroup;
import com.mivaro.cloud.audio.AudioCallbacks;
import com.mivaro.cloud.audio.AudioService;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class AudioMoreClassificationListFragment extends AudioBaseLazyFragment implements PullRecyclerViewGroup.SlideListener {

    private RecyclerView recyclerView;
    private AudioMoreListAdapter listAdapter;
    /**
     * Set by newInstance rather than through arguments and dropped in onDestroy; the current sort
     * order is read from it.
     */
    private AudioMoreClassificationFragment parentFragment;
    private PullRecyclerViewGroup pullView;

    private String typeId = null;
    private String title = null;

    private String sortOrder = null;
    //待加载的页码
    private int pageNum = 1;
    //服务端返回总页数
    private int totalPages = -1;
    /**
     * Holds the parent's sort order as last read, which checkSortChanged compares against
     * sortOrder.
     */
    private String currentSortOrder = null;


    public static AudioMoreClassificationListFragment newInstance(AudioMoreClassificationFragment parentFragment, String typeId, String title, String sortOrder) {
        AudioMoreClassificationListFragment fragment = new AudioMoreClassificationListFragment();
        fragment.typeId = typeId;
        fragment.title = title;
        fragment.sortOrder = sortOrder;
        fragment.parentFragment = parentFragment;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_more_classification_list;
    }

    /**
     * 返回标题
     */
    public String getTitle() {
        return title;
    }


    /**
     * Does not call the base method, so the first page is requested right after the views are
     * built, without the base class's loading-indicator step.
     */
    @Override
    protected void finishLoading() {
        // 加载内容数据
        loadPage();
    }

    @Override
    protected void initContentViews(View view) {
        recyclerView = view.findViewById(R.id.audio_more_list_rv);
        pullView = view.findViewById(R.id.audio_more_list_pullview);
        pullView.setSlideListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new AudioBaseLoadMoreAdapter.EndLessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        listAdapter = new AudioMoreListAdapter(this, 2, false);
        recyclerView.setAdapter(listAdapter);
    }

    @Override
    public void onSlide() {
        loadPage();
    }


    /**
     * 加载列表信息
     */
    private void loadPage() {
        // totalPages is -1 until the first response, so the first request always goes out; after
        // that, loading stops once pageNum passes the last page.
        if (totalPages != -1 && pageNum > totalPages) {
            return;
        }
        if (parentFragment != null) {
            sortOrder = parentFragment.getSortOrder();
        }
        // The page number is sent as a string. The callback also passes a sort key, which is
        // compared below with the parent's current order.
        AudioService.getInstance().loadSubTypeList(typeId, String.valueOf(pageNum), title, sortOrder, new AudioCallbacks.SubTypeCallback() {
            @Override
            public void onSuccess(final AudioPageBase<AudioMoreInfo> page, final String sortKey) {
                Observable.just(page).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AudioPageBase<AudioMoreInfo>>() {
                    @Override
                    public void accept(AudioPageBase<AudioMoreInfo> audioPageBase) throws Exception {
                        applyPage(audioPageBase);
                    }

                    private void applyPage(AudioPageBase<AudioMoreInfo> page) throws Exception {
                        if (parentFragment != null) {
                            // A response for a different sort is discarded. The list is cleared
                            // only when its stored keyword also differs from the current sort, so
                            // items already loaded for the current order stay.
                            if (TextUtils.equals(sortKey, parentFragment.getSortOrder())) {
                                onPageLoaded(page, sortKey);
                            } else {
                                if (listAdapter != null && !listAdapter.getKeyword().equals(parentFragment.getSortOrder())) {
                                    listAdapter.clearItems();
                                }
                            }
                        }
                    }


                });
            }


            @Override
            public void onError(int errorCode) {
                LogUtils.debug("audioError  " + (listAdapter == null || listAdapter.getItemCount() == 0) + "    " + errorCode);

                // The error panel is shown only for an empty list, so a failed later page leaves
                // the loaded items visible.
                showErrorIfEmpty(listAdapter == null || listAdapter.getItemCount() == 0, errorCode);
            }
        });
    }

    private void onPageLoaded(AudioPageBase<AudioMoreInfo> page, String sortKey) {
        hideNoData();

        // totalPages is stored even for a stale page, which keeps the limit check in loadPage
        // current.
        this.totalPages = page.getTotal_pages();
        if (page.getCurrent_page() != pageNum)
            return; // not up to date
        // With 3 pages, pages 1 and 2 advance pageNum and set state 1. Page 3 sets pageNum to 4
        // with state 3, and loadPage then stops because 4 > 3.
        if (pageNum < totalPages) {
            ++pageNum;
            listAdapter.setLoadState(1);
        } else if (pageNum == totalPages) {
            ++pageNum; // make it "no more"
            listAdapter.setLoadState(3);
        }
        // A single page also disables pulling and sets state 4, replacing the state 3 set above.
        if (totalPages == 1) {
            pullView.setCanMove(false);
            listAdapter.setLoadState(4);
        }
        // The keyword records which sort order the shown items belong to, for the check in the
        // success callback.
        listAdapter.setKeyword(sortKey);

        listAdapter.addItems(page.getList());
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Every visibility change, whether the page is shown or hidden, compares the sort order
        // with the parent's.
        checkSortChanged();
    }

    public void onTabSelected() {
        checkSortChanged();
    }


    private void checkSortChanged() {
        if (parentFragment != null) {
            currentSortOrder = parentFragment.getSortOrder();
        }

        // Two null sort orders count as equal. On a change, only a created view reloads from page
        // 1. totalPages is set to 2 so the limit check in loadPage passes. Before the view exists,
        // only sortOrder is updated.
        if (!TextUtils.equals(sortOrder, currentSortOrder)) {
            sortOrder = currentSortOrder;
            if (listAdapter != null) {
                listAdapter.clearItems();
                pageNum = 1;
                totalPages = 2;
                loadPage();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (parentFragment != null) {
            parentFragment = null;
        }
    }
}
