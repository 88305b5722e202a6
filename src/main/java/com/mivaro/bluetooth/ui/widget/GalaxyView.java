/*
 * Shows two satellite images from an inflated layout and spins each one through full turns at a
 * constant speed, one turn every 10 s and every 8 s. The rotation animators are built only on the
 * first startAnimation call and kept in one AnimatorSet. Later calls resume that set, and
 * pauseAnimation pauses it, so both satellites always stop and continue together.
 */
package com.mivaro.bluetooth.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.bluetooth.R;

public class GalaxyView extends FrameLayout {


    /**
     * Targets of the "rotation" property animators; ObjectAnimator finds setRotation(float) on
     * them by reflection.
     */
    private ViewWrapper satellite1, satellite2;
    /**
     * Stays null until the first startAnimation; pauseAnimation does nothing while it is null.
     */
    private Animator animator;

    public GalaxyView(Context context) {
        super(context);
        initView(context);
    }

    public GalaxyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public GalaxyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout here, so the findViewById calls below
        // search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_galaxy_view, this);
        satellite1 = new ViewWrapper(findViewById(R.id.iv_galaxy_view_satellite1));
        satellite2 = new ViewWrapper(findViewById(R.id.iv_galaxy_view_satellite2));
    }

    public void startAnimation() {
        // A second call resumes from the paused angles instead of building new animators that
        // would jump back to 0.
        if (animator == null) {
            /**星球1转一圈的时间**/
            Animator satellite1Animator = createRotationAnimator(satellite1, 10 * 1000);
            /**星球2转一圈的时间**/
            Animator satellite2Animator = createRotationAnimator(satellite2, 8 * 1000);
            AnimatorSet animatorSet = new AnimatorSet();
            // With periods of 10 s and 8 s the satellites drift apart and line up again every 40
            // s, the least common multiple.
            animatorSet.playTogether(satellite1Animator, satellite2Animator);
            animator = animatorSet;
            animator.start();
        } else {
            animator.resume();
        }
    }

    /**
     * 创建旋转动画
     */
    private Animator createRotationAnimator(ViewWrapper targetView, int duration) {
        // A linear 0 to 360 sweep over 10000 ms is a steady 36 degrees per second.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(targetView, "rotation", 0, 360);
        rotationAnimator.setDuration(duration);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        // Cancels this animator if another ObjectAnimator starts on the same target and property.
        rotationAnimator.setAutoCancel(true);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Angles 0 and 360 look the same, so restarting each turn leaves no visible jump.
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        return rotationAnimator;
    }

    public void pauseAnimation() {
        if (animator != null) {
            animator.pause();
        }
    }
}
