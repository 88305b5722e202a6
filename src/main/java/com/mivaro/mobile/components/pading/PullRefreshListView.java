/*
 * Pull-to-refresh wrapper around a ListView, built on PullBaseView. It creates the ListView as its
 * content, a RefreshLoadingLayout as the header and no footer. It also tells the base class
 * whether the list sits at its top edge (ready to refresh) or its bottom edge (ready to load). The
 * refresh distance comes from the header when that header is a RefreshLoadingLayout, and from the
 * base default otherwise.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.commonview.pading.PullBaseView;
import com.mivaro.mobile.components.pading.ptr.RefreshLoadingLayout;

public class PullRefreshListView extends PullBaseView<ListView> {

    protected ListView mListView;
    private boolean isPullAutoLoadEnabled = true;

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createContentView(Context context, AttributeSet attrs) {
        // The kept reference lets the readiness checks query positions; they treat null as not yet
        // created.
        mListView = new ListView(context, attrs);
        return mListView;
    }

    @Override
    protected boolean isReadyForRefresh() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForLoad() {
        if (mListView == null) {
            return false;
        }
        // With no children the list is never ready to load. Otherwise the last adapter item must
        // be on screen and the last child's bottom must satisfy both padding checks below.
        final int lastItemPosition = mListView.getCount() - 1;
        final int childCount = mListView.getChildCount();
        if (childCount == 0) {
            return false;
        }
        // With the last child's bottom at b, the test needs b + paddingTop >= height and b +
        // paddingBottom <= height; for height 1000 and both paddings 20, only b = 980 passes.
        if (mListView.getLastVisiblePosition() >= lastItemPosition) {
            final int childIndex = childCount - 1;
            final View lastItem = mListView.getChildAt(childIndex);
            return (lastItem.getTop() + lastItem.getHeight() + mListView.getPaddingTop() >= mListView.getHeight())
                    && (lastItem.getBottom() + mListView.getPaddingBottom() <= mListView.getHeight());
        }
        return false;
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        // No footer is created, so the base class receives null for the footer layout.
        return null;
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new RefreshLoadingLayout(context);
    }

    @Override
    protected int getRefreshTrigger() {
        LoadingLayout headerLayout = getHeaderLoadingLayout();
        // Falls back to the base trigger when there is no header or the header is of another type.
        if (headerLayout != null && headerLayout instanceof RefreshLoadingLayout) {
            return ((RefreshLoadingLayout) headerLayout).getRefreshTrigger();
        }
        return super.getRefreshTrigger();
    }

    public void setPullAutoLoadEnabled(boolean pullAutoLoadEnabled) {
        this.isPullAutoLoadEnabled = pullAutoLoadEnabled;
    }

    public boolean isPullAutoLoadEnabled() {
        return isPullAutoLoadEnabled;
    }

    @Deprecated
    public void setOnScrollListener(final AbsListView.OnScrollListener onScrollListener) {
    }

    /**
     * A list that is not created yet or has no children counts as at the top, so a refresh can
     * start before any items exist. When the first item is on screen, its top must not sit above
     * the top padding: with padding 16, a child top of 16 passes and 10 fails.
     */
    private boolean isFirstItemVisible() {
        if (mListView == null) {
            return true;
        }
        if (mListView.getChildCount() == 0) {
            return true;
        }
        final int firstVisiblePosition = mListView.getFirstVisiblePosition();
        if (firstVisiblePosition == 0) {
            final View firstVisibleChild = mListView.getChildAt(0);
            final int refreshableViewPaddingTop = mListView.getPaddingTop();
            return firstVisibleChild.getTop() - refreshableViewPaddingTop >= 0;
        } else {
            return false;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Null the state so that it is not passed up into the super call.
        super.onRestoreInstanceState(null);
    }
}
