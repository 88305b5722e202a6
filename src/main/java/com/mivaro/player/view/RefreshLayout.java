/*
 * Vertical layout that adds a pull-down refresh header and a pull-up load-more footer around one
 * content child. onFinishInflate hides the header above and the footer below the visible area with
 * negative margins. Interception detects a drag at the content's top or bottom edge, and
 * onTouchEvent scrolls the whole layout to reveal the header or footer. On release the
 * OverScroller either holds it open and calls the listener or springs back. While loading, all
 * touches are swallowed until finishLoading scrolls back.
 */
package com.mivaro.player.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.mivaro.player.R;

/**
 * 带有刷新和加载头的LinearLayout
 */

public class RefreshLayout extends LinearLayout {

    private LoadListener2 loadListener;
    private View contentView;
    private OverScroller scroller;
    private float touchStartY;
    private int headerHeight, footerHeight;
    private boolean hasMore = false;
    /**
     * Gesture state: 11 after a pull-down is intercepted, 22 after a pull-up, and 33 when no pull
     * is active; onTouchEvent acts only in the first two.
     */
    private int pullState = 33;
    private boolean interceptTouch = true;
    /**
     * Pull-up starts enabled and pull-down disabled. loading is true from a triggered refresh or
     * load-more until finishLoading.
     */
    private boolean enablePullUp = true, enablePullDown = false, loading = false;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshLayout);
        headerHeight = typedArray.getDimensionPixelSize(R.styleable.RefreshLayout_headerHeight, getResources().getDimensionPixelSize(R.dimen.dp_40));
        footerHeight = typedArray.getDimensionPixelSize(R.styleable.RefreshLayout_footerHeight, getResources().getDimensionPixelSize(R.dimen.dp_40));
        typedArray.recycle();

        scroller = new OverScroller(getContext());
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, null, false);
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, null, false);

        LayoutParams lpHeader = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A negative margin equal to the height hides the header above the top edge, and scrolling
        // to -headerHeight reveals it; the footer mirrors this below the bottom.
        lpHeader.topMargin = -headerHeight;
        headerView.setLayoutParams(lpHeader);

        LayoutParams lpFooter = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        lpFooter.bottomMargin = -footerHeight;
        footerView.setLayoutParams(lpFooter);

        addView(headerView, 0);
        addView(footerView);

        // Index 1 is the child declared in XML, since the header was inserted at 0 and the footer
        // appended; with several XML children this picks the first.
        contentView = getChildAt(1);
        // Runs after the footer is added so findViewById can reach its text view.
        setHasMore(hasMore);
    }

    public void setEnablePullUp(boolean enablePullUp) {
        this.enablePullUp = enablePullUp;
    }

    public void setEnablePullDown(boolean enablePullDown) {
        this.enablePullDown = enablePullDown;
    }

    public void setIsInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent e) {
        // Without a listener the layout never claims a drag.
        if (!interceptTouch || loadListener == null) {
            return false;
        }

        if (loading) {
            return true;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) e.getY();
                // A move of more than 10 px counts as a pull only when the content cannot scroll
                // further that way; otherwise the child keeps the gesture.
                if (currentY - touchStartY > 10 && !contentView.canScrollVertically(-1)) {
                    if (enablePullDown) {
                        pullState = 11;
                        return true;
                    }
                } else if (currentY - touchStartY < -10 && !contentView.canScrollVertically(1)) {
                    if (enablePullUp) {
                        pullState = 22;
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (loading) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                // touchStartY comes from the ACTION_DOWN seen in onInterceptTouchEvent. The drag
                // is damped by 3 and capped: a 90-px drag down gives 30, so with a 40-px header
                // the layout scrolls to -30.
                float moveDis = (moveY - touchStartY) / 3f;
                if (moveDis > 0 && pullState == 11) {
                    moveDis = moveDis > headerHeight ? headerHeight : moveDis;
                    scrollTo(0, (int) -moveDis);
                } else if (moveDis < 0 && pullState == 22) {
                    moveDis = moveDis < -footerHeight ? -footerHeight : moveDis;
                    scrollTo(0, (int) -moveDis);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                moveDis = Math.abs(event.getY() - touchStartY) / 3f;
                if (pullState == 11) {
                    moveDis = moveDis > headerHeight ? headerHeight : moveDis;
                    // A release past half the header starts a refresh. From -30 with header 40,
                    // the scroller moves by -10 to -40 and holds the header open; a shorter pull
                    // scrolls back to 0.
                    if (moveDis > headerHeight / 2) {
                        if (loadListener != null) {
                            loading = true;
                            loadListener.onRefresh();
                        }
                        scroller.startScroll(0, (int) -moveDis, 0, (int) (-headerHeight +moveDis), 250);
                    } else {
                        scroller.startScroll(0, (int) -moveDis, 0, (int) (moveDis), 250);
                    }
                    postInvalidate();
                } else if (pullState == 22) {
                    moveDis = moveDis > footerHeight ? footerHeight : moveDis;
                    if (moveDis > footerHeight / 2) {
                        if (loadListener != null && hasMore) {
                            loading = true;
                            loadListener.onLoadMore();
                        }
                        // Without more data the footer only shows the no-more text and springs
                        // back, and no load is started.
                        if (hasMore) {
                            scroller.startScroll(0, (int) moveDis, 0, (int) (footerHeight - moveDis), 250);
                        } else {
                            scroller.startScroll(0, (int) moveDis, 0, (int) -moveDis, 250);
                        }
                    } else {
                        scroller.startScroll(0, (int) moveDis, 0, (int) (-moveDis), 250);
                    }
                    postInvalidate();
                }
                // Resetting here makes each new pull need a fresh interception.
                pullState = 33;
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            ((TextView) findViewById(R.id.tv_refresh_footer)).setText(R.string.load_more);
        } else {
            ((TextView) findViewById(R.id.tv_refresh_footer)).setText(R.string.no_more);
        }
    }

    public void finishLoading() {
        // Acts only when interception is on. It scrolls back from the shown header or footer
        // and re-enables touch.
        if (!interceptTouch) {
            return;
        }
        loading = false;
        // Scrolls from wherever the header or footer is held back to 0 in 250 ms.
        scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 250);
        postInvalidate();
    }

    @Override public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame applies the scroller's current offset and requests another frame until
            // the scroll finishes.
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    public void setLoadListener(LoadListener2 listener) {
        loadListener = listener;
    }

    public interface LoadListener2 {
        void onRefresh();

        void onLoadMore();
    }

}
