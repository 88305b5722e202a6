package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the header and footer of pull-to-refresh views: holds the view made by
 * {@link #createLoadingView}, and turns each state change into the matching callback.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * Both states start at NONE, so the first setState to any other state calls onStateChanged.
     */
    private State mCurState = State.NONE;
    private State mPreState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is called from the constructor before subclass fields are initialised, so
        // createLoadingView must not rely on them.
        View container = createLoadingView(context, attrs);
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Sets the state; a change calls {@link #onStateChanged}. */
    public void setState(State state) {
        // Setting the same state again is ignored, so each callback runs once per change.
        if (mCurState != state) {
            mPreState = mCurState;
            mCurState = state;
            onStateChanged(state, mPreState);
        }
    }

    /** The pull distance as a share of the header height. */
    public void onPull(float scale) {
    }

    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RESET:
                // A reset always runs onPrepareReset before onReset.
                onPrepareReset();
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            // NONE and any other state get no callback.
            default:
                break;
        }
    }

    protected void onPrepareReset() {
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }

    protected abstract View createLoadingView(Context context, AttributeSet attrs);
}
