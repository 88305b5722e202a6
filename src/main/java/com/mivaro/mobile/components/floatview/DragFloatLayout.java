/*
 * Hosts one draggable child in a full-size frame and moves it by rewriting the left and top
 * margins of its layout params. Touches on the child drive the drag, clamped to the bounds from
 * setMaxWH. On release, an optional animation from setDragUpAnimation slides the left margin, and
 * touches are ignored while it runs. setContentView must run first, since it attaches the child
 * and installs the touch listener.
 */
package com.mivaro.mobile.components.floatview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 拖动控制布局
 */
public class DragFloatLayout extends FrameLayout implements Animator.AnimatorListener,
        View.OnTouchListener {
    /**
     * The same object is passed to addView, so it becomes the child's layout params; writing its
     * margins and then calling requestLayout moves the child.
     */
    private FrameLayout.LayoutParams contentViewLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private int maxWidth;
    private int maxHeight;
    private IDragFloatAnimation iDragFloatAnimation;
    /**
     * True from animation start until end or cancel; while true, onTouch returns false at once.
     */
    private boolean isAnimation;
    /**
     * Raw position of the previous touch event, so each move applies only the delta since the last
     * event.
     */
    private int relativeMoveX, relativeMoveY;
    /**
     * Raw position of the down event, used on release to tell a drag from a tap.
     */
    private int startDownX, startDownY;

    @Override
    public void onAnimationStart(Animator animation) {
        isAnimation = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        isAnimation = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        isAnimation = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        isAnimation = true;
    }

    public DragFloatLayout(Context context) {
        super(context);
    }

    public DragFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setContentView(View target, int top, int start) {
        // A view that already has a parent is left alone: it is not added and gets no touch
        // listener.
        if (target.getParent() != null) return;
        contentViewLayout.setMargins(start, top, 0, 0);
        addView(target, contentViewLayout);
        target.setOnTouchListener(this);
    }

    void setMaxWH(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    void setDragUpAnimation(IDragFloatAnimation iDragFloatAnimation) {
        this.iDragFloatAnimation = iDragFloatAnimation;
    }

    @Override
    public boolean onTouch(View target, MotionEvent event) {
        if (isAnimation) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                relativeMoveX = startDownX = (int) event.getRawX();
                relativeMoveY = startDownY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX() - relativeMoveX;
                int moveY = (int) event.getRawY() - relativeMoveY;

                //根据位移计算控件的上下左右坐标
                int l = target.getLeft() + moveX;
                int t = target.getTop() + moveY;
                int r = target.getRight() + moveX;
                int b = target.getBottom() + moveY;
                // Clamps to the bounds. For example, with maxWidth 1080 and width 200, a left of
                // 950 gives a right of 1150, which is over the limit, so left becomes 880.
                if (l < 0) {
                    l = 0;
                    r = 0 + target.getWidth();
                }
                if (r > maxWidth) {
                    l = maxWidth - target.getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = 0 + target.getHeight();
                }
                if (b > maxHeight) {
                    t = maxHeight - target.getHeight();
                }
                contentViewLayout.leftMargin = l;
                contentViewLayout.topMargin = t;
                target.requestLayout();

                relativeMoveX = (int) event.getRawX();
                relativeMoveY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // The release animation starts before the tap check, whether or not the finger
                // moved.
                animation(target);
                int upX = (int) event.getRawX();
                int upY = (int) event.getRawY();
                int disX = Math.abs(upX - startDownX);
                int disY = Math.abs(upY - startDownY);
                // A move of more than three pixels on either axis counts as a drag, and returning
                // true consumes the up event so the child's own click handling never sees it;
                // smaller moves fall through to false.
                if (disX > 3 || disY > 3) {
                    return true;
                }
                break;
        }
        return false;
    }

    private void animation(final View target) {
        if (iDragFloatAnimation == null) return;
        // A null provider or a null animator leaves the child where it was released.
        ValueAnimator animator = iDragFloatAnimation.onTouchUpAnimation(target, maxWidth, maxHeight);
        if (animator == null) return;
        animator.addListener(this);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the left margin is animated, and each value is cast to int, so a supplied
                // animator must produce Integer values such as those from ValueAnimator.ofInt.
                contentViewLayout.leftMargin = (int) animation.getAnimatedValue();
                target.requestLayout();
            }
        });
        animator.start();
    }
}
