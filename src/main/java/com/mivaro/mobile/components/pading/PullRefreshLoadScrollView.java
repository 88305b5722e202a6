/*
 * Gives a ScrollView the same refresh and load contract as the list version, using the scroll
 * offset to judge the edges. It supplies its own header layout and no footer layout.
 * completeRefresh and completeLoad finish the current operation and set pull-to-load from hasMore.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.commonview.pading.PullBaseView;

public class PullRefreshLoadScrollView extends PullBaseView<ScrollView> {
    private ScrollView mScrollView;
    private boolean mPullAutoLoadEnabled;
    public PullRefreshLoadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullAutoLoadEnabled = false;
        setPullRefreshEnabled(true);
        setPullLoadEnabled(true);
        setPullAutoLoadEnabled(true);
    }

    @Override
    protected ScrollView createContentView(Context context, AttributeSet attrs) {
        mScrollView = new ScrollView(context, attrs);
        return mScrollView;
    }

    public final void completeRefresh(boolean hasMore) {
        onPullRefreshCompleted();
        setPullLoadEnabled(hasMore);
    }

    public final void completeLoad(boolean hasMore) {
        onPullLoadCompleted();
        setPullLoadEnabled(hasMore);
    }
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

    @Override
    protected boolean isReadyForRefresh() {
        if (null == mScrollView) {
            return true;
        }

        if (0 == mScrollView.getChildCount()) {
            return true;
        }

        // A scroll offset of zero or less means the content is at its top.
        return mScrollView.getScrollY() <= 0;
    }


    @Override
    protected boolean isReadyForLoad() {
        if (null == mScrollView) {
            return false;
        }

        if (0 == mScrollView.getChildCount()) {
            return false;
        }

        // A ScrollView holds a single child, so its measured height is the content height; for
        // example content 1500, view 600 and scrollY 900 give 1500 ≤ 1500, which means the bottom
        // has been reached.
        return mScrollView.getChildAt(0).getMeasuredHeight() <= mScrollView.getScrollY() + mScrollView.getHeight();
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new LionHeaderLoadingLayout(context);
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return null;
    }
}
