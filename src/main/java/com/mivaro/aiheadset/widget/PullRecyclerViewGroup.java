package com.mivaro.aiheadset.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a list that can be pulled up past its end: the content follows the finger at half speed
 * and springs back on release. The SlideListener hears when a pull starts, when it is released far
 * enough to load more, and when the content is back in place. setCanMove(false) turns pulling off
 * (a list of one page).
 */
public class PullRecyclerViewGroup extends FrameLayout {

    public interface SlideListener {
        /**
         * A pull past the end of the list has started.
         */
        default void onSlide() {
        }

        /**
         * The pull was released far enough to ask for the next page.
         */
        default void onSlideLoadMore() {
        }

        /**
         * The content has sprung back into place.
         */
        default void onSlideEnd() {
        }
    }

    /**
     * In milliseconds, the unit ValueAnimator.setDuration takes.
     */
    private static final int SPRING_BACK_DURATION = 200;

    private SlideListener slideListener;
    private boolean canMove = true;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean pulling;

    public PullRecyclerViewGroup(Context context) {
        this(context, null);
    }

    public PullRecyclerViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRecyclerViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One value serves two thresholds: how far the finger must move up before the pull is
        // taken over, and how far the content must be moved for load-more.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    private View getContent() {
        // Only the first child is moved; any further children stay in place.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (!canMove || content == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger moving up while the list can scroll no further down
                if (downY - ev.getY() > touchSlop && !content.canScrollVertically(1)) {
                    // lastY restarts here, so the content starts moving from zero at the moment of
                    // interception and does not jump by the slop already travelled.
                    lastY = ev.getY();
                    pulling = true;
                    if (slideListener != null) {
                        slideListener.onSlide();
                    }
                    // Returning true takes over the gesture. The child gets ACTION_CANCEL, and the
                    // rest of the events go to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getContent();
        if (!pulling || content == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The content moves by half the finger travel and is clamped to 0 or below. For
                // example, moving 40 px up gives -20. Moving back down can return it to 0 but
                // never past it.
                float offset = Math.min(0, content.getTranslationY() + (event.getY() - lastY) / 2);
                content.setTranslationY(offset);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before the spring-back, so touches during the animation go to the normal
                // handling.
                pulling = false;
                // Measured on the translation, which is half the finger travel. With a slop of 8
                // px, the finger must go about 16 px past the interception point.
                if (-content.getTranslationY() >= touchSlop && slideListener != null) {
                    slideListener.onSlideLoadMore();
                }
                springBack(content);
                return true;
            default:
                return true;
        }
    }

    private void springBack(final View content) {
        // Animates from wherever the content is back to 0. onSlideEnd follows every release,
        // whether or not load-more fired.
        ValueAnimator animator = ValueAnimator.ofFloat(content.getTranslationY(), 0);
        animator.setDuration(SPRING_BACK_DURATION);
        animator.addUpdateListener(animation -> content.setTranslationY((float) animation.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (slideListener != null) {
                    slideListener.onSlideEnd();
                }
            }
        });
        animator.start();
    }
}
