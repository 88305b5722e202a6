/*
 * Image view that spins its image while its level is 2 and stops for any other level. The spin is
 * an endless 1.5 s linear rotation that restarts from 0° on each turn.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.login.commonlib.utils.DensityUtils;

public class MusicLoadingView extends AppCompatImageView {
    private RotateAnimation rotateAnimation;
    private int loadingLevel;

    public MusicLoadingView(Context context) {
        this(context, null);
    }

    public MusicLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    private void initAnimation() {
        if (rotateAnimation == null) {
            LogUtils.verbose("getWidth = " + DensityUtils.dpToPx(32.0F) / 2);
            // The pivot is an absolute point at 16 dp, half of 32 dp. The spin is therefore
            // centred for a 32 dp image whatever this view's actual size.
            rotateAnimation = new RotateAnimation(0f, 360f, DensityUtils.dpToPx(32.0F) / 2, DensityUtils.dpToPx(32.0F) / 2);

            rotateAnimation.setDuration(1500);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
        }
    }

    @Override
    public void setImageLevel(int level) {
        loadingLevel = level;
        super.setImageLevel(level);

        // The level reaches the drawable before the animation starts; setting level 2 again
        // restarts the spin from 0°.
        if (level == 2) {
            initAnimation();
            startAnimation(rotateAnimation);
        } else if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The endless rotation is cancelled and cleared on detach, so it does not keep running
        // after the view leaves the window.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
