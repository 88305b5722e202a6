/*
 * ImageView whose drawable level is animated by an ObjectAnimator built from XML attributes; the
 * animator starts when the view is attached and ends when it is detached. The animator drives the
 * imageLevel property, which reaches the overridden setImageLevel on every frame, and that
 * override skips repeated values.
 */
package com.mivaro.aiheadset.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.mivaro.aiheadset.R;

/**
 * 使用动画来动态设置 setImageLevel 的 Image ImageView
 */
public class AnimLevelImageView extends AppCompatImageView {
    private ValueAnimator levelAnimator = null;
    private int currentLevel = -1;

    public AnimLevelImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public AnimLevelImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AnimLevelImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        // Only a view inflated from XML gets an animator; with null attrs levelAnimator stays null
        // and attach and detach do nothing. Indices 0, 4, 1, 3 and 2 of
        // R.styleable.AnimLevelImageView give the duration, start level, end level, reverse flag
        // and repeat count, each defaulting to 0 or false.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimLevelImageView);
            int duration = a.getInteger(0, 0);
            int from = a.getInteger(4, 0);
            int to = a.getInteger(1, 0);
            boolean reverse = a.getBoolean(3, false);
            int repeatCount = a.getInteger(2, 0);
            levelAnimator = ObjectAnimator.ofInt(this, "imageLevel", from, to);
            levelAnimator.setInterpolator(new LinearInterpolator());
            levelAnimator.setDuration(duration);
            levelAnimator.setRepeatMode(reverse ? ValueAnimator.REVERSE : ValueAnimator.RESTART);
            levelAnimator.setRepeatCount(repeatCount);
            a.recycle();
        }
    }

    /**
     * 动画改变 setImageLevel 时将同样的值不重复设置
     */
    @Override
    public void setImageLevel(int level) {
        // currentLevel starts at -1, so the first level other than -1 is always passed on, while
        // later frames that produce the same int level skip the drawable update.
        if (currentLevel != level) {
            super.setImageLevel(level);
            currentLevel = level;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (levelAnimator != null) {
            levelAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (levelAnimator != null) {
            // Ending on detach stops the animator's frame updates while the view is off screen;
            // the next attach calls start again, which runs the animation from its beginning.
            levelAnimator.end();
        }
    }
}
