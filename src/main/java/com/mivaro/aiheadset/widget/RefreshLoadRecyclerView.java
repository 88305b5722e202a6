package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A list with pull-down refresh and load-more at its end. The header and footer rows belong to the
 * adapter; this view only tells its listeners when to refresh (pulled down from the top by more
 * than the header height, then released: status -1) and when to load more (scrolled to the last
 * row), until stopRefresh/stopLoadMore.
 */
public class RefreshLoadRecyclerView extends RecyclerView {

    public interface OnRefreshListener {
        /**
         * @param status -1 refresh started, -2 pulled far enough to refresh on release
         */
        void onRefresh(int status);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View headerView;
    private View footerView;
    private int headerViewHeight;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private boolean canLoadSpringBack = true;
    private float pullStartY = -1;

    public RefreshLoadRecyclerView(Context context) {
        super(context);
    }

    public RefreshLoadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLoadRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setHeaderViewHeight(int height) {
        this.headerViewHeight = height;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setCanLoadSpringBack(boolean canLoadSpringBack) {
        this.canLoadSpringBack = canLoadSpringBack;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!canScrollVertically(-1) && !refreshing) {
                    if (pullStartY < 0) {
                        pullStartY = e.getY();
                    } else if (e.getY() - pullStartY > headerViewHeight && refreshListener != null) {
                        refreshListener.onRefresh(-2);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullStartY >= 0 && e.getY() - pullStartY > headerViewHeight && !refreshing) {
                    refreshing = true;
                    if (refreshListener != null) {
                        refreshListener.onRefresh(-1);
                    }
                }
                pullStartY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingMore || refreshing || !canLoadSpringBack
                || loadMoreListener == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        if (manager.getItemCount() > 0
                && manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }
}
