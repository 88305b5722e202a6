/*
 * Pull-to-refresh header that shows a lion head. While the user pulls, the head turns in step with
 * the pull fraction; while refreshing, it spins continuously, the face switches from open to
 * closed, and a hint text matches each state. init runs after the LoadingLayout super constructor,
 * looks up children of the inflated header layout and puts the header into its reset state.
 * mOnRefreshing links onRefreshing to onPull so that pull updates do not override the spin.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.ILoadingLayout;
import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.components.R;

public class LionHeaderLoadingLayout extends LoadingLayout {

    private LinearLayout mHeaderContainer;
    private ImageView mLionHeader;
    private ImageView mLionFace;
    private TextView mHintTextView;
    private boolean mOnRefreshing;
    /**
     * Two full turns: a complete pull with scale 1 turns the head 720 degrees, and the refresh
     * spin runs from 720 back to 0.
     */
    private static final float ROTATE_DEGREE = 720F;
    private RotateAnimation mRotateAnimation;

    public LionHeaderLoadingLayout(Context context) {
        super(context);
        init();
    }

    public LionHeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mHeaderContainer = (LinearLayout) findViewById(R.id.pull_to_refresh_header_content);
        mLionHeader = (ImageView) findViewById(R.id.lion_head);
        mLionFace = (ImageView) findViewById(R.id.lion_open);
        // Spins the head about its own center from 720 to 0 over 3000 ms at constant speed, so two
        // turns every 3 seconds, restarting until onPrepareReset clears it.
        mRotateAnimation = new RotateAnimation(ROTATE_DEGREE, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setFillAfter(true);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(3000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);

        mHintTextView = (TextView) findViewById(R.id.lion_header_hint_textview);
        // Both calls need every view lookup above to be done, since they touch the hint, face and
        // container views.
        onReset();
        resetHeader();
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(R.layout.cpt_ptr_header_lion, null);
    }

    @Override
    public int getContentHeight() {
        // Before layout this returns 0; only a missing container falls back to 60 dp, for example
        // 180 px at density 3.
        if (mHeaderContainer != null)
            return mHeaderContainer.getHeight();
        else {
            DisplayMetrics meetrics = getResources().getDisplayMetrics();
            return (int) (60 * meetrics.density);
        }
    }

    /**
     * 设置刷新距离变化的临界点
     */
    public int getRefreshTrigger() {
        // Adds the heights of the title and content views that are found; with neither, or before
        // layout, the trigger is 0. For example, 120 plus 300 gives 420.
        View topView = findViewById(R.id.iv_title);
        View bottomView = findViewById(R.id.ll_content);
        int refreshTrigger = 0;
        if (topView != null) {
            refreshTrigger = refreshTrigger + topView.getHeight();
        }
        if (bottomView != null) {
            refreshTrigger = refreshTrigger + bottomView.getHeight();
        }
        return refreshTrigger;
    }

    @Override
    protected void onPrepareReset() {
        mLionHeader.clearAnimation();
    }

    @Override
    protected void onStateChanged(ILoadingLayout.State oldState, ILoadingLayout.State newState) {
        super.onStateChanged(oldState, newState);
    }

    @Override
    protected void onReset() {
        mHintTextView.setText(R.string.cpt_ptr_header_hint_normal);
        mLionFace.setImageResource(R.drawable.cpt_ptr_lion_open);
        mOnRefreshing = false;
    }

    @Override
    protected void onReleaseToRefresh() {
        mHintTextView.setText(R.string.cpt_ptr_header_hint_ready);
    }

    @Override
    protected void onPullToRefresh() {
        mHintTextView.setText(R.string.cpt_ptr_header_hint_normal);
    }

    @Override
    protected void onRefreshing() {
        mLionHeader.startAnimation(mRotateAnimation);
        mLionFace.setImageResource(R.drawable.cpt_ptr_lion_close);
        mHintTextView.setText(R.string.cpt_ptr_header_hint_loading);
        mOnRefreshing = true;
    }

    @Override
    public void onPull(float scale) {
        // While refreshing, the spin animation drives the head, so pull updates are ignored until
        // onReset clears the flag.
        if (mOnRefreshing)
            return;
        // For example, scale 0.25 turns the head 180 degrees.
        mLionHeader.setRotation(ROTATE_DEGREE * scale);
    }

    protected void resetHeader() {

        DisplayMetrics meetrics = getResources().getDisplayMetrics();
        // Makes the header container a square as wide as the screen, for example 1080 by 1080 px
        // on a display 1080 px wide.
        int size = meetrics.widthPixels;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        mHeaderContainer.setLayoutParams(layoutParams);
    }
}
