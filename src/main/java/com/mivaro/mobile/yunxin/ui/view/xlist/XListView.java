package com.mivaro.mobile.yunxin.ui.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新(加载历史)、上拉加载更多的列表: 在顶部下拉后松手触发 onRefresh, 在底部上拉后松手触发 onLoadMore
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Compared with raw screen pixels from getRawY, so the same finger distance counts as a
     * shorter pull on denser screens.
     */
    private static final int PULL_DISTANCE = 60;

    private IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    private boolean mFooterShown = true;
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * -1 means no ACTION_DOWN was seen, so an up or cancel without a down gives a delta of zero
     * and triggers nothing.
     */
    private float mDownY = -1;
    private InputMethodManager mInputMethodManager;
    private View mBottomView;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        void onTouchDown();
    }

    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    public XListView(Context context) {
        super(context);
        // Registers through super to bypass the override below, so a listener set by callers is
        // forwarded to instead of replacing this one.
        super.setOnScrollListener(this);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    /**
     * 主动开始一次刷新
     */
    public void pullRefreshing() {
        if (!mEnablePullRefresh || mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    public boolean getPullRefreshing() {
        return mPullRefreshing;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
    }

    public void stopLoadMore() {
        mPullLoading = false;
    }

    public void hideFooterView() {
        mFooterShown = false;
    }

    public void showFooterView() {
        mFooterShown = true;
    }

    public boolean isScrollStop() {
        return mScrollState == SCROLL_STATE_IDLE;
    }

    /**
     * 触摸列表时收起软键盘
     */
    public void setBottomViewAndSoftInput(InputMethodManager inputMethodManager, View bottomView) {
        mInputMethodManager = inputMethodManager;
        mBottomView = bottomView;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stores the caller's listener for forwarding; this view stays the list's real scroll
        // listener.
        mScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                if (mListViewListener != null) {
                    mListViewListener.onTouchDown();
                }
                if (mInputMethodManager != null && mBottomView != null) {
                    mInputMethodManager.hideSoftInputFromWindow(mBottomView.getWindowToken(), 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Called on every move event, and only when the listener implements the extended
                // interface.
                if (mScrollListener instanceof OnXScrollListener) {
                    ((OnXScrollListener) mScrollListener).onXScrolling(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Positive means the finger moved down. Example: down at 500, up at 580 gives 80,
                // which is over 60, so a refresh runs if the first item is visible.
                float deltaY = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
                mDownY = -1;
                if (deltaY > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
                    // pullRefreshing checks the enable flag itself and ignores the pull while a
                    // refresh is running, until stopRefresh.
                    pullRefreshing();
                } else if (-deltaY > PULL_DISTANCE && mEnablePullLoad && mFooterShown && !mPullLoading
                        && getLastVisiblePosition() == getCount() - 1) {
                    // Set before the callback and cleared only by stopLoadMore, so further
                    // pull-ups are ignored until then.
                    mPullLoading = true;
                    if (mListViewListener != null) {
                        mListViewListener.onLoadMore();
                    }
                }
                break;
            default:
                break;
        }
        // Always passes the event on, so normal list scrolling keeps working alongside the pull
        // detection.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Recorded before forwarding, so isScrollStop is already current inside the caller's
        // listener.
        mScrollState = scrollState;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
