package com.mivaro.aiheadset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen's first start shows the guide (`mhv_guide`) over the whole window; it takes only a
 * touch on its picture, above the voice tab, and then goes.
 */
public final class FirstUseGuide {

    private FirstUseGuide() {
    }

    /** A tap on the guide's picture, as a new user's first touch; the guide is gone after it. */
    public static void tapAway(Activity screen) {
        View guide = screen.findViewById(R.id.mhv_guide);
        Drawable picture = ReflectionHelpers.getField(guide, "holeDrawable");
        Rect bounds = picture.getBounds();
        int[] at = new int[2];
        guide.getLocationInWindow(at);
        // The picture's bounds are relative to the guide, so the guide's window position is added
        // to get window coordinates.
        float x = at[0] + bounds.exactCenterX();
        float y = at[1] + bounds.exactCenterY();
        // Sent to the root view so the touch passes down the hierarchy as a real one would.
        View window = guide.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the guide posts on the tap, so it is gone before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, guide.getVisibility());
    }
}
