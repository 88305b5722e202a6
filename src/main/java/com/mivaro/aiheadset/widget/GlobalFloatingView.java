/*
 * A floating container that holds the music bar and a tab view, and slides down or up by animating
 * its own bottom margin. show and hide each build one ObjectAnimator on first call, both driving
 * the "translation" property, which reaches setTranslation by name. The distance is the tab view's
 * height at that first call and is reused afterwards. setTranslation turns the animated value into
 * a negative bottom margin, so movement needs the parent to give margin layout params.
 */
package com.mivaro.aiheadset.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.R;

/**
 * 全局悬浮框，包括悬浮的音乐播放栏，{@link FloatingMusicBar}。
 * 提供{@link #show()}，{@link #hide()}方法，平移动画。
 * 提供{@link #getFloatingMusicBar()}方法，修改音乐播放栏数据
 * 提供{@link #setTranslation(float)}方法，设置平移
 */

public class GlobalFloatingView extends ConstraintLayout {

    private FloatingMusicBar musicBar;
    private View tabView;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    /**
     * Duration in milliseconds for both show and hide.
     */
    private final int animationDuration = 300;

    private GlobalFloatingView(Context context) {
        super(context);
        initView(context);
    }

    public GlobalFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GlobalFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_global_floating_view, this);
        musicBar = findViewById(R.id.fmb_music_bar);
        tabView = findViewById(R.id.mtv_main_tab_discovery);
        tabView.setSelected(true);
    }

    public void show() {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(GlobalFloatingView.this, "translation",
                    getViewHeight(tabView), 0);
            // Auto-cancel stops a running animator on the same target and property, so calling
            // show during hide takes over from it.
            showAnimator.setAutoCancel(true);
            showAnimator.setDuration(animationDuration);

        }
        showAnimator.start();
    }

    public void hide() {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(GlobalFloatingView.this, "translation",
                    0, getViewHeight(tabView));
            hideAnimator.setDuration(animationDuration);
            hideAnimator.setAutoCancel(true);
        }
        hideAnimator.start();
    }

    /**
     * Prefers the measured height, then a positive fixed layout height, else the dp_48 dimension;
     * before layout, a wrap_content or match_parent height is negative and falls through to the
     * dimension.
     */
    private int getViewHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        } else {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null && params.height > 0) {
                return params.height;
            }
            return getContext().getResources().getDimensionPixelSize(R.dimen.dp_48);
        }
    }

    public FloatingMusicBar getFloatingMusicBar() {
        return musicBar;
    }

    @Keep
    public void setTranslation(float y) {
        if (!(getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // A value of 48 gives a bottom margin of -48, pushing the view 48 px below its slot; 0
        // restores it.
        layoutParams.bottomMargin = -(int) y;
        setLayoutParams(layoutParams);
    }
}
