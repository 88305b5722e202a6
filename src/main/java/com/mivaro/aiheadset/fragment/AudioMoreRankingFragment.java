/*
 * Shows one ranking list as a vertical, page-by-page list that grows as the user scrolls to the
 * end or pulls at the bottom. The ranking id, title and marker flag come from the fragment
 * arguments; initContentViews builds the header and list, and finishLoading fires the first
 * request. Every request goes through loadPage, which asks AudioService for the page in
 * currentPage. Each response is moved to the main thread and handed to onPageLoaded, which appends
 * its items and advances currentPage and totalPages, the paging state that all loads share.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AudioBaseLoadMoreAdapter;
import com.mivaro.aiheadset.adapter.AudioMoreListAdapter;
import com.mivaro.aiheadset.adapter.widget.AudioItemDecorations;
import com.mivaro.aiheadset.utils.DensityUtils;
import com.mivaro.aiheadset.widget.PullRecyclerViewGroup;
import com.mivaro.cloud.audio.AudioCallbacks;
import com.mivaro.cloud.audio.AudioService;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class AudioMoreRankingFragment extends AudioBaseFragment implements PullRecyclerViewGroup.SlideListener {

    AudioMoreListAdapter listAdapter;

    /**
     * Next page to request, 1-based; it only advances when a response for exactly this page is
     * accepted.
     */
    private int currentPage = 1;
    /**
     * -1 means no response has arrived yet, so loadPage may send the first request before the page
     * count is known.
     */
    private int totalPages = -1;
    private String rankingListId = null;
    private String categoryTitle;
    private boolean haveMarker;
    private String frStyle;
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
            rankingListId = bundle.getString("rankingListId");
            categoryTitle = bundle.getString("categoryTitle");
            // Defaults to false when the key is absent; the value only reaches the adapter
            // constructor.
            haveMarker = bundle.getBoolean("isHaveMarker", false);
            frStyle = bundle.getString("fr_style", "5");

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
        // Falls back to a fixed ranking label when no title argument was passed.
        categoryTitleTv.setText(categoryTitle != null ? categoryTitle : "排行榜");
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
        // Pull-to-load and scroll-to-end both call loadPage and nothing marks a request in flight,
        // so one page can be requested twice; the page-number check in onPageLoaded drops the
        // later duplicate.
        pullView.setSlideListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new AudioItemDecorations(DividerItemDecoration.VERTICAL, DensityUtils.dp2px(getContext(), 24.0F)));
        recyclerView.addOnScrollListener(new AudioBaseLoadMoreAdapter.EndLessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        listAdapter = new AudioMoreListAdapter(this, 1, haveMarker);
        recyclerView.setAdapter(listAdapter);
    }

    private void loadPage(){
        // Requests only while pages remain, e.g. with totalPages 3 it fetches pages 1, 2 and 3;
        // once currentPage reaches 4 further calls do nothing.
        if(totalPages == -1 || currentPage <= totalPages){
            AudioService.getInstance().loadRankingList(String.valueOf(currentPage), rankingListId, new AudioCallbacks.MoreInfoCallback() {
                @Override
                public void onSuccess(AudioPageBase<AudioMoreInfo> page) {
                    // Moves the result to the main thread before the adapter and pull view are
                    // touched. An exception thrown inside onPageLoaded reaches the error consumer
                    // and is reported as code -2.
                    Observable.just(page).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AudioPageBase<AudioMoreInfo>>() {
                        @Override
                        public void accept(AudioPageBase<AudioMoreInfo> navigationPage) throws Exception {
                            onPageLoaded(page);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onError(-2);
                        }
                    });
                }

                @Override
                public void onError(int errorCode) {
                    // The error view appears only while nothing is listed (or the adapter is not
                    // built yet), so a failed later page keeps the loaded items on screen.
                    showErrorIfEmpty(listAdapter == null || listAdapter.getItemCount() == 0, errorCode);
                }
            });
        }
    }

    private void onPageLoaded(AudioPageBase<AudioMoreInfo> page){
        hideNoData();
        // Refreshed before the staleness check, so even a dropped response updates the page count.
        totalPages = page.getTotal_pages();
        // A response for a page other than currentPage (for example a second reply for page 1
        // after page 1 was accepted and currentPage became 2) is ignored, and its items are never
        // added.
        if(page.getCurrent_page() != currentPage){
            // 页数不对，是之前的结果
            return;
        }
        // With totalPages 3: page 1 or 2 moves on with state 1; page 3 sets currentPage to 4 with
        // state 3, which stops loadPage. With totalPages 0, currentPage stays at 1, but loadPage
        // still stops because 1 > 0.
        if(currentPage < totalPages){
            currentPage++;
            listAdapter.setLoadState(1);
        } else if(currentPage == totalPages){
            currentPage++;
            listAdapter.setLoadState(3);
        }
        // A single page first takes the equal branch (state 3), then state 4 overrides it and
        // pulling is turned off.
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
        return R.layout.fragment_audio_more_ranking;
    }
}
