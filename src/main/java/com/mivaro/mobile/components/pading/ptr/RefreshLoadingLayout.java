/*
 * Header layout that shows an animated LionWalkRefreshView over a sky background, with a hint
 * TextView beside it. State callbacks for pulling, release, refreshing and reset set the hint
 * text, pass it on to the refresh view, and start or stop its animation. mOnRefreshing connects
 * onRefreshing and onReset: while it is set, pull progress no longer drives the animation. init
 * looks up its views by id in the layout inflated by createLoadingView, then resets state and
 * header.
 */
package com.mivaro.mobile.components.pading.ptr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.ILoadingLayout;
import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.pading.LionWalkRefreshView;

public class RefreshLoadingLayout extends LoadingLayout {

    private LinearLayout mHeaderContainer;
    private TextView mHintTextView;
    private LionWalkRefreshView refreshView;

    public RefreshLoadingLayout(Context context) {
        super(context);
        init();
    }

    public RefreshLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each later step uses refreshView and mHeaderContainer, so the lookups must come first.
     */
    private void init() {
        mHeaderContainer = (LinearLayout) findViewById(R.id.pull_to_refresh_header_content);
        mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
        refreshView = (LionWalkRefreshView) findViewById(R.id.lwrv);

        onReset();

        resetHeader();

        // Runs last, so anything it does sees the views and header already prepared.
        onInit();
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(
                R.layout.pull_to_refresh_header2, null);
    }

    @Override
    public int getContentHeight() {
        if (mHeaderContainer != null) {
            return mHeaderContainer.getHeight();
        } else {
            // Fallback of 60 dp, for example 120 px at density 2.
            return (int) (60 * getResources().getDisplayMetrics().density);
        }
    }

    /**
     * The pull distance that counts as a full pull equals the refresh view's show height.
     */
    public int getRefreshTrigger() {
        return refreshView.getShowHeight();
    }

    @Override
    protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        // Clearing the flag lets onPull drive the animation again on the next pull.
        mOnRefreshing = false;
        refreshView.stopRefresh();
    }

    @Override
    protected void onReleaseToRefresh() {
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
        refreshView.setRefreshMessage(mHintTextView.getText());
    }

    @Override
    protected void onPrepareReset() {
        refreshView.stopRefresh();
    }

    @Override
    protected void onPullToRefresh() {
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
        refreshView.setRefreshMessage(mHintTextView.getText());
    }

    @Override
    protected void onRefreshing() {
        // Jumps the animation to its fully pulled state before starting it.
        refreshView.onPullDown(1);
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
        refreshView.startRefresh();
        refreshView.setRefreshMessage(mHintTextView.getText());
        mOnRefreshing = true;
    }

    private boolean mOnRefreshing;

    @Override
    public void onPull(float scale) {
        if (!mOnRefreshing) {
            // Progress is the pulled height relative to the show height; scale 0.5, container 300
            // and show height 150 give 1.0.
            refreshView.onPullDown(scale * mHeaderContainer.getHeight() / refreshView.getShowHeight());
        }
    }

    protected float getScaleFlag() {
        return 1;
    }

    protected void resetHeader() {
        setCarVisibility(View.VISIBLE);
        mHeaderContainer.setBackgroundResource(R.drawable.bg_sky_wall);
        // The later setMinimumHeight call wins, so the minimum height ends up as the full screen
        // width, for example 1080 px on a 1080-wide screen.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        mHeaderContainer.setMinimumHeight(screenWidth >> 1);
        mHeaderContainer.setMinimumHeight(screenWidth);
        refreshView.stopRefresh();
    }

    /**
     * The refresh view and the hint text are shown alternately: the text is visible only when the
     * refresh view is not VISIBLE.
     */
    protected void setCarVisibility(final int visibility) {
        refreshView.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            mHintTextView.setVisibility(View.GONE);
        } else {
            mHintTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the hint text and the refresh view's message the same.
     */
    protected void setHintText(final CharSequence hintText) {
        refreshView.setRefreshMessage(hintText);
        mHintTextView.setText(hintText);
    }

    protected void setHeaderContainerBackground(final Drawable background) {
        mHeaderContainer.setBackgroundDrawable(background);
    }

    /**
     * Called at the end of init after the views and header are set up; it does nothing here.
     */
    protected void onInit() {

    }
}
