/*
 * Attaches a draggable overlay to an activity's decor view and removes it again. showContentView
 * wraps the given view in a full-size DragFloatLayout tagged with a fixed string, sets its drag
 * bounds from the decor view's current width and height, and picks the release animation. remove
 * finds the overlay by that tag and detaches it.
 */
package com.mivaro.mobile.components.floatview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 拖动控制布局管理者
 */
public class DragFloatManager {
    /**
     * Tag that remove searches for; findViewWithTag returns the first match, so each remove call
     * takes off one overlay.
     */
    private static final String TAG_VIEW = "floatLayout";

    /**
     * 显示控制布局,松手后使用默认的吸边动画
     * @param activity    上下文
     * @param contentView 带显示布局
     * @param marginTop   上边距
     * @param marginStart 左边距
     */
    public static void showContentView(Activity activity, View contentView, int marginTop, int marginStart) {
        showContentView(activity, contentView, marginTop, marginStart, true, null);
    }

    /**
     * 显示可以拖动视图<br>
     *
     * @param activity       上下文
     * @param contentView    带显示布局
     * @param marginTop      上边距
     * @param marginStart    左边距
     * @param isDragStartEnd 是否启用松手后的动画
     * @param dragListener   松手动画，为空时使用默认吸边动画
     */
    public static void showContentView(Activity activity, View contentView, int marginTop, int marginStart,
                                       boolean isDragStartEnd, IDragFloatAnimation dragListener) {
        // Does nothing for a missing or finishing activity or a null view.
        if (activity == null || activity.isFinishing() || contentView == null) {
            return;
        }
        final FrameLayout fatherView = (FrameLayout) activity.getWindow().getDecorView();
        DragFloatLayout dragFloatLayout = new DragFloatLayout(activity);
        dragFloatLayout.setTag(TAG_VIEW);
        dragFloatLayout.setContentView(contentView, marginTop, marginStart);
        // Bounds are read once here and are not updated if the decor view later changes size.
        dragFloatLayout.setMaxWH(fatherView.getWidth(), fatherView.getHeight());
        // With isDragStartEnd false, no animation is set and the view stays where it is released.
        if (isDragStartEnd) {
            if (dragListener != null) {
                dragFloatLayout.setDragUpAnimation(dragListener);
            } else {
                dragFloatLayout.setDragUpAnimation(new IDragFloatAnimation() {

                    @Override
                    public ValueAnimator onTouchUpAnimation(View v, int maxWidth, int maxHeight) {
                        int start;
                        // Snaps to the nearer side by comparing the view's center with half the
                        // width. With maxWidth 1080 and width 200, left 300 gives a center of 400,
                        // at most 540, so the target is 0; left 500 gives 600, so the target is
                        // 880.
                        if (v.getLeft() + (v.getWidth() >> 1) <= maxWidth >> 1) {
                            start = 0;
                        } else {
                            start = maxWidth - v.getWidth();
                        }
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(v.getLeft(), start);
                        valueAnimator.setInterpolator(new AccelerateInterpolator());
                        // Runs for 300 milliseconds, speeding up toward the edge.
                        valueAnimator.setDuration(300);
                        return valueAnimator;
                    }
                });
            }
        }
        fatherView.addView(dragFloatLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 移除布局
     * @param activity 上下文
     */
    public static void remove(Activity activity) {
        final FrameLayout fatherView = (FrameLayout) activity.getWindow().getDecorView();
        // Does nothing when no tagged overlay is present.
        View dragView = fatherView.findViewWithTag(TAG_VIEW);
        if (dragView != null) {
            fatherView.removeView(dragView);
        }
    }
}
