package com.mivaro.mobile.login.commonlib.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen's content in a layout that can be dragged off from the left edge; dragged past the
 * threshold and let go, it slides out and the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * This is a fraction of the layout width. On a 1080 px wide layout the threshold is 324 px.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeBackListener {
        void onStateChanged(int state);

        void onScrollThresholdReached();

        void onScrolled(int state, float percent);
    }

    private final List<SwipeBackListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    private float scrollPercent;
    /**
     * This flag is cleared when the drag falls back below the threshold, so
     * onScrollThresholdReached fires once per crossing, not on every move.
     */
    private boolean thresholdReported;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only drags that start at the left edge are tracked.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void addListener(SwipeBackListener listener) {
        listeners.add(listener);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Moves the activity's content view into this layout, which takes its place in the decor view.
     */
    public void attachToActivity(Activity activity) {
        // Call this once, after the activity's content view is set. The decor child is detached
        // before it is re-added here, because a view can have only one parent.
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the gesture is disabled, touches pass to the content untouched.
        return enableGesture && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the drag helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // This runs the settle animation frame by frame until the view reaches its target.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view is captured, and only when the touch began at the left edge.
            return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper take a horizontal drag even over children that
            // handle touches themselves.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The content moves only rightwards, between 0 and the full width.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeBackListener listener : listeners) {
                listener.onStateChanged(state);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // For example, left 540 on a 1080 px width gives 0.5. A zero width gives 0, which
            // avoids a division by zero before layout.
            scrollPercent = getWidth() == 0 ? 0 : Math.abs((float) left / getWidth());
            for (SwipeBackListener listener : listeners) {
                listener.onScrolled(dragHelper.getViewDragState(), scrollPercent);
            }
            if (scrollPercent >= SCROLL_THRESHOLD && !thresholdReported) {
                thresholdReported = true;
                for (SwipeBackListener listener : listeners) {
                    listener.onScrollThresholdReached();
                }
            } else if (scrollPercent < SCROLL_THRESHOLD) {
                thresholdReported = false;
            }
            // The activity finishes once the content is fully off screen. The isFinishing check
            // stops finish from repeating while positions keep arriving.
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling, or a release past the threshold, completes the slide out.
            // Anything else snaps the content back to 0.
            int left = xvel > 0 || scrollPercent > SCROLL_THRESHOLD ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            // This starts the computeScroll loop that drives the settle.
            invalidate();
        }
    }
}
