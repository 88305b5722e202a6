package com.mivaro.aiheadset.biushop.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A layout holding one scrollable view (made by {@link #createRefreshableView}); a drag past the
 * view's start (or end) asks the listener to refresh, as the mode allows.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    /**
     * By default only a pull down from the top is allowed.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    /**
     * This is set only when a pull is released past the threshold, and stays set until
     * onRefreshComplete. While it is set, every touch goes to the child.
     */
    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Moves within the touch slop stay with the child, so taps and small drags are not taken.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * This only clears the flag; without this call, no further pull is ever recognised.
     */
    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved down from where it touched.
                float dy = event.getY() - initialY;
                // A drag is taken only past the slop, in an allowed direction, with the child at
                // that edge. With a slop of 8 px, moving 10 px down at the top starts it.
                if ((dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart())
                        || (-dy > touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd())) {
                    beingDragged = true;
                }
                break;
            default:
                // Up, cancel and any other action reset the drag.
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                // Returning true on down keeps the rest of the gesture when no child consumed it.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    float dy = event.getY() - initialY;
                    // A release must travel over a sixth of the height: a 1200 px layout needs
                    // more than 200 px. A shorter pull does nothing.
                    if (onRefreshListener != null && Math.abs(dy) > getHeight() / 6f) {
                        refreshing = true;
                        // The direction comes only from the sign of the total travel at release.
                        if (dy > 0) {
                            onRefreshListener.onPullDownToRefresh(this);
                        } else {
                            onRefreshListener.onPullUpToRefresh(this);
                        }
                    }
                }
                return true;
            default:
                return beingDragged;
        }
    }
}
