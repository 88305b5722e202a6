/*
 * Wraps a RecyclerView in PullBaseView so it supports pull-to-refresh at the top and load-more at
 * the bottom, with all three modes switched on by the constructor. The scroll listener attached in
 * createContentView starts a load on its own whenever auto-load is on and the last adapter item is
 * fully on screen. isReadyForRefresh and isReadyForLoad judge the edges from the laid-out
 * positions of the first and last items. completeRefresh and completeLoad end the current
 * operation and turn pull-to-load on or off according to whether more data exists.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.commonview.pading.PullBaseView;

public class PullRefreshLoadRecyclerView extends PullBaseView<RecyclerView> {
    private RecyclerView mRecyclerView;
    private boolean mPullAutoLoadEnabled;
    private boolean mHasMore;
    public PullRefreshLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullAutoLoadEnabled = false;
        setPullRefreshEnabled(true);
        setPullLoadEnabled(true);
        setPullAutoLoadEnabled(true);
        mHasMore = true;
    }

    /**
     * Checked on each scroll callback; RecyclerView also reports a scroll of 0,0 after layout, so
     * a short list can trigger a load without any user scroll.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!isPullAutoLoadEnabled()) {
                return;
            }
            if (isReadyForLoad()) {
                autoLoad();
            }
        }
    };

    @Override
    protected RecyclerView createContentView(Context context, AttributeSet attrs) {
        mRecyclerView = new RecyclerView(context, attrs);
        // Without this registration the auto-load path is never reached.
        mRecyclerView.setOnScrollListener(mOnScrollListener);
        return mRecyclerView;
    }

    /**
     * hasMore false disables pull-to-load, so an exhausted list stops offering a footer load after
     * a refresh.
     */
    public final void completeRefresh(boolean hasMore) {
        onPullRefreshCompleted();
        mHasMore = hasMore;
        setPullLoadEnabled(hasMore);
    }

    public final void completeLoad(boolean hasMore) {
        onPullLoadCompleted();
        mHasMore = hasMore;
        setPullLoadEnabled(hasMore);
    }

    /**
     * Starts a load without a user pull, then resets the footer layout.
     */
    private void autoLoad() {
        startLoading();
        resetFooterLayout();
    }

    public void setPullAutoLoadEnabled(boolean pullAutoLoadEnabled) {
        mPullAutoLoadEnabled = pullAutoLoadEnabled;
    }

    public boolean isPullAutoLoadEnabled() {
        return mPullAutoLoadEnabled;
    }

    /**
     * An absent view, an empty list or a missing layout manager all count as being at the top, so
     * a refresh can still be pulled in those cases.
     */
    protected boolean isReadyForRefresh() {
        if (null == mRecyclerView) {
            return true;
        }

        if (0 == mRecyclerView.getChildCount()) {
            return true;
        }

        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (null == layoutManager) {
            return true;
        }

        // A null result means item 0 is not laid out, that is, it has scrolled off, so the list is
        // not at its top.
        final View view = layoutManager.findViewByPosition(0);
        if (null == view) {
            return false;
        }

        // With padding top 16, a first child at top 16 gives 0 and is ready; at top 10 it gives -6
        // and is not, because the item is partly scrolled away.
        return view.getTop() - mRecyclerView.getPaddingTop() >= 0;
    }

    /**
     * Unlike refresh, every missing or empty case answers false, so no load starts without a
     * visible last item.
     */
    protected boolean isReadyForLoad() {
        if (null == mRecyclerView) {
            return false;
        }

        if (0 == mRecyclerView.getChildCount()) {
            return false;
        }

        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (null == layoutManager) {
            return false;
        }

        final View view = layoutManager.findViewByPosition(layoutManager.getItemCount() - 1);
        if (null == view) {
            return false;
        }

        // With height 800 and padding bottom 20, a last child ending at 780 gives 0 and is ready;
        // ending at 790 gives -10, so its bottom is still clipped.
        return mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom() - view.getBottom() >= 0;
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return super.createHeaderLoadingLayout(context, attrs);
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return super.createFooterLoadingLayout(context, attrs);
    }
}
