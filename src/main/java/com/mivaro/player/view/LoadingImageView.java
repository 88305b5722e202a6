/*
 * Image view that spins its drawable while its image level is 2 and stops on any other level. The
 * spin is a RotateAnimation about the view's center, created on the first loading level and reused
 * after that. onMeasure fixes the view's size, falling back to 60dp when the parent sets no limit.
 */
package com.mivaro.player.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.player.R;

/**
 * 自定义ImageView，用于实现loading图标旋转效果
 */

public class LoadingImageView extends AppCompatImageView {

    /**
     * Measured size, written by onMeasure; initAnimation fills in the 60dp fallback only while
     * these are still 0.
     */
    private int viewWidth, viewHeight;
    private Animation rotateAnimation;


    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Before the first measure the size is still 0, so 60dp is assumed. The
     * animation turns once every 1.5 s, without end.
     */
    private void initAnimation() {
        LogUtils.info("initAnimation");
        if (viewWidth == 0) {
            viewWidth = getResources().getDimensionPixelSize(R.dimen.dp_60);
        }
        if (viewHeight == 0) {
            viewHeight = getResources().getDimensionPixelSize(R.dimen.dp_60);
        }

        // The pivot is relative to the view's own size, so it is resolved from the current size
        // each time the animation is started.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(Animation.RESTART);

    }

    @Override public void setImageLevel(int level) {
        LogUtils.info("setImageLevel == " + level);
        super.setImageLevel(level);
        //2代表当前是loading状态，需要开启旋转
        if (level == 2) {
            // Created once and reused, so each later level-2 call restarts the same animation from
            // 0 degrees through startAnimation.
            if (rotateAnimation == null) {
                initAnimation();
            }
            startAnimation(rotateAnimation);
        } else {

            // Non-loading levels cancel the running animation; before any loading level there is
            // nothing to cancel.
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
        }
    }

    /**
     * Detaching cancels the rotation and clears it from the view.
     */
    @Override protected void onDetachedFromWindow() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size computed by the superclass is replaced by measureSize's result, so the
        // drawable's own size does not decide the measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int defaultSize = getResources().getDimensionPixelSize(R.dimen.dp_60);
        viewWidth = measureSize(defaultSize, widthMeasureSpec);
        viewHeight = measureSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        LogUtils.info("onMeasure viewWidth == " + viewWidth + " || viewHeight == " + viewHeight);
    }

    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        // AT_MOST takes the full limit rather than the default, so wrap_content inside a 300-px
        // parent measures 300 px. UNSPECIFIED, as in a scrolling parent, gives 60dp.
        if (specMode == View.MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == View.MeasureSpec.UNSPECIFIED) {
            result = defaultSize;
        } else if (specMode == View.MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }
}
