/*
 * Tells listeners when scrolling has come to rest, by two routes. One fires 500 ms after a touch
 * ends if no scroller step has run since. The other fires when a step of ScrollView's own
 * OverScroller reaches an edge or its final position. The scroller is read by reflection; if that
 * fails, only the touch-up route works. scrollAfterTouchUp links the two: each up or cancel clears
 * it and each non-touch overScrollBy sets it.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ScrollCacheView extends ScrollView {

    private OverScroller mScroller;
    private ArrayList<ScrollFinishedWatcher> mListeners;
    private boolean scrollAfterTouchUp;

    public ScrollCacheView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ScrollCacheView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollCacheView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        try {
            // Depends on the private field name in the platform ScrollView; if the field is
            // missing or is not an OverScroller, mScroller stays null.
            Field field = ScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Object obj = field.get(this);
            if (SuningLog.logEnabled) {
                SuningLog.e(this, obj.toString());
            }
            if (obj instanceof OverScroller) {
                mScroller = (OverScroller) obj;
            }
        } catch (NoSuchFieldException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
            mScroller = null;
        } catch (IllegalAccessException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e(this, e);
            }
            mScroller = null;
        }

    }

    private class TouchUpRunnable implements Runnable {

        @Override
        public void run() {
            // A scroller step after the finger lifted sets the flag, so this delayed check stays
            // silent and overScrollBy reports instead. Each up or cancel posts its own runnable
            // and none is removed, so several may run.
            if (scrollAfterTouchUp) {
                return;
            }
            if (SuningLog.logEnabled) {
                SuningLog.e(this, "touch finished.");
            }
            callbackScrollFinished();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            scrollAfterTouchUp = false;
            postDelayed(new TouchUpRunnable(), 500);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (mScroller != null) {
            // Calls with isTouchEvent false come from ScrollView's scroller animation rather than
            // from dragging.
            if (!isTouchEvent) {
                scrollAfterTouchUp = true;
                int currY = mScroller.getCurrY();
                int finalY = mScroller.getFinalY();
                boolean isFinished = false;
                // A scroller step that reaches the top (0) or the bottom (scrollRangeY), or the
                // fling's target, counts as finished.
                if (currY == 0 || currY == scrollRangeY) {
                    isFinished = true;
                }
                if (!isFinished) {
                    if (currY == finalY) {
                        isFinished = true;
                    }
                }
                if (isFinished) {
                    if (SuningLog.logEnabled) {
                        SuningLog.e(this, "scroll finished.");
                    }
                    callbackScrollFinished();
                }
            }
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                isTouchEvent);
    }

    private void callbackScrollFinished() {
        if (mListeners != null) {
            // Iterating a copy lets a listener add or remove listeners inside onScrollFinished
            // without disturbing the loop.
            ArrayList<ScrollFinishedWatcher> tmp = new ArrayList<ScrollFinishedWatcher>(mListeners);
            int size = tmp.size();
            for (int i = 0; i < size; i++) {
                tmp.get(i).onScrollFinished(getScrollX(), getScrollY());
            }
        }
    }

    public void addScrollFinishedListener(ScrollFinishedWatcher listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<ScrollFinishedWatcher>();
        }

        // Duplicates are not checked, so a listener added twice is called twice per event.
        mListeners.add(listener);
    }

    public void removeScrollFinishedListener(ScrollFinishedWatcher listener) {
        if (mListeners == null) {
            return;
        }

        // Removes only the first entry equal to the listener.
        int index = mListeners.indexOf(listener);
        if (index >= 0) {
            mListeners.remove(index);
        }
    }

    public interface ScrollFinishedWatcher {
        public void onScrollFinished(int scrollX, int scrollY);
    }
}
