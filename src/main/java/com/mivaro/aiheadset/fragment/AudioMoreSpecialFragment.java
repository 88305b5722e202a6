/*
 * Shows the items of one topic in a three-column grid that is fetched page by page, using the same
 * paging flow as the ranking list. Arguments give the topic id and title; initContentViews builds
 * the header, grid and adapter, and finishLoading requests the first page. Scroll-to-end and
 * pull-to-load both call loadPage, which asks AudioService for currentPage. onPageLoaded, run on
 * the main thread, appends the items and advances the shared currentPage and totalPages state.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AudioBaseLoadMoreAdapter;
import com.mivaro.aiheadset.adapter.AudioMoreListAdapter;
import com.mivaro.aiheadset.widget.PullRecyclerViewGroup;
import com.mivaro.cloud.audio.AudioCallbacks;
import com.mivaro.cloud.audio.AudioService;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class AudioMoreSpecialFragment extends AudioBaseFragment implements PullRecyclerViewGroup.SlideListener {

    private AudioMoreListAdapter listAdapter;

    /**
     * Next page to request, starting at 1; it advances only when a response for this very page is
     * accepted.
     */
    private int currentPage = 1;
    /**
     * -1 marks the page count as unknown, which allows the first request through loadPage's guard.
     */
    private int totalPages = -1;
    private String topicId = null;
    private String categoryTitle;
    private PullRecyclerViewGroup pullView;

    @Override
    protected void onBeforeInit() {
        super.onBeforeInit();
        setShowLoading(true);
    }

    @Override
    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null){
            topicId = bundle.getString("topicId");
            categoryTitle = bundle.getString("categoryTitle");
        }
    }

    @Override
    protected void finishLoading() {
        loadPage();
    }

    @Override
    protected void initContentViews(View rootView) {
        adjustTopMenuHeight(rootView);
        ImageView goBack = rootView.findViewById(R.id.audio_top_menu_back_iv);
        TextView categoryTitleTv = rootView.findViewById(R.id.audio_top_menu_category_tv);
        // Uses a fixed topic label when no title argument is given.
        categoryTitleTv.setText(categoryTitle != null ? categoryTitle : "专题");
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });
        RecyclerView recyclerView = rootView.findViewById(R.id.audio_more_list_rv);
        pullView = rootView.findViewById(R.id.audio_more_list_pullview);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCloseRequested();
            }
        });
        // Pulling past the end calls onSlideLoadMore, which leads to loadPage just like the scroll
        // listener does.
        pullView.setSlideListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addOnScrollListener(new AudioBaseLoadMoreAdapter.EndLessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });

        listAdapter = new AudioMoreListAdapter(this, 2, false);
        recyclerView.setAdapter(listAdapter);
    }

    private void loadPage(){
        // With totalPages 2, pages 1 and 2 are fetched; after page 2 is accepted, currentPage is 3
        // and no more requests go out.
        if(totalPages == -1 || currentPage <= totalPages){
            AudioService.getInstance().loadTopicList(String.valueOf(currentPage), topicId, new AudioCallbacks.TopicCallback() {
                @Override
                public void onSuccess(AudioPageBase<AudioMoreInfo> page) {
                    // Delivers the page on the main thread so the adapter and pull view are
                    // changed there; here a failure inside onPageLoaded is passed to a consumer
                    // that does nothing.
                    Observable.just(page).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AudioPageBase<AudioMoreInfo>>() {
                        @Override
                        public void accept(AudioPageBase<AudioMoreInfo> navigationPage) throws Exception {
                            onPageLoaded(page);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    });
                }

                @Override
                public void onError(int errorCode) {
                    // Shows the error state only when the grid has no items yet, so earlier pages
                    // stay visible after a failed load.
                    showErrorIfEmpty(listAdapter == null || listAdapter.getItemCount() == 0, errorCode);

                }
            });
        }
    }

    private void onPageLoaded(AudioPageBase<AudioMoreInfo> page){
        hideNoData();
        totalPages = page.getTotal_pages();
        // Guards against duplicate or late replies: the scroll and pull triggers can each request
        // the same page, and only the first reply matching currentPage is used.
        if(page.getCurrent_page() != currentPage){
            // 页数不对，是之前的结果
            return;
        }
        // For a middle page, currentPage advances and the state is set to 1; for the last page it
        // moves one past totalPages with state 3, which makes loadPage stop.
        if(currentPage < totalPages){
            currentPage++;
            listAdapter.setLoadState(1);
        } else if(currentPage == totalPages){
            currentPage++;
            listAdapter.setLoadState(3);
        }
        // With a single page, state 4 replaces the 3 set just above and pulling is disabled.
        if(totalPages == 1){//只有一页
            pullView.setCanMove(false);
            listAdapter.setLoadState(4);
        }
        List<AudioMoreInfo> moreInfoList = page.getList();
        listAdapter.addItems(moreInfoList);
    }

    @Override
    public void onSlideLoadMore() {
        loadPage();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_more_special;
    }

}
