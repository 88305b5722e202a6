/*
 * Tab icon view built on LottieAnimationView. In "lottie" mode, selecting it plays the animation
 * and deselecting it cancels the animation and resets progress to 0. Any other mode only passes
 * the selected state up. The firstNotPlay flag makes the first play show the end frame instead of
 * animating.
 */
package com.mivaro.mobile.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 底部tab的图片的统一view
 */
public class SuningTabView extends LottieAnimationView {

    //模式，是native还是动画效果
    private String mode = "normal";//动画版本：lottie；  普通：normal
    //首次选中时不播放动画，直接显示结束帧
    private boolean firstNotPlay = false;


    public SuningTabView(Context context) {
        super(context);
        // Focusable in all three constructors.
        setFocusable(true);

    }


    public SuningTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public SuningTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
    }

    /**
     * Read only by playAnimation, which clears it after one use.
     */
    public void setFirstNotPlay(boolean firstNotPlay) {
        this.firstNotPlay = firstNotPlay;
    }

    public void setMode(String mode) {
        // A null or empty mode, or the current one, leaves the mode unchanged.
        if (TextUtils.isEmpty(mode) || mode.equals(this.mode))
            return;
        this.mode = TextUtils.isEmpty(mode) ? "normal" : mode;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void setAnimation(String animationName) {
        super.setAnimation(animationName);
    }

    @Override
    public void setAnimation(String fileName, CacheStrategy cacheStrategy) {
        super.setAnimation(fileName, cacheStrategy);
    }

    @Override
    public boolean isAnimating() {
        return super.isAnimating();
    }

    /**
     * 首次不播放时直接跳到结束帧，否则从头播放
     */
    @Override
    public void playAnimation() {
        // One-shot: the first call jumps to progress 1 and clears the flag. Every later call
        // restarts from progress 0 through super.playAnimation().
        if (firstNotPlay) {
            firstNotPlay = false;
            // Progress 1 shows the end frame at once, so the first selection shows the icon
            // without any motion.
            setProgress(1);
        } else {
            setProgress(0);
            super.playAnimation();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Only lottie mode touches progress. Selecting runs playAnimation(); deselecting calls
        // cancelAnimation() and resets
        // progress to 0. In both modes the selected state is then passed up.
        if (isLottieMode()) {
            if (selected) {
                playAnimation();
            } else {
                cancelAnimation();
                setProgress(0f);
            }
        }
        super.setSelected(selected);
    }

    /**
     * Only the exact string "lottie" turns on animation; "normal" or any other value gets plain
     * selection behavior.
     */
    public boolean isLottieMode() {
        return "lottie".equals(mode);
    }
}
