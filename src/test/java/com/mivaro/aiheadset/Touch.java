package com.mivaro.aiheadset;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Touches a shown window as a finger does: each touch goes in at the root of the view's window and
 * is dispatched down as ViewGroup does, so a view covered by another, off the window or 0 px in size
 * does not get it.
 */
public final class Touch {

    private Touch() {
    }

    /** {@link #check(View)} on the activity's window. */
    public static void check(Activity screen) {
        check(screen.getWindow().getDecorView());
    }

    /**
     * Walks {@code root} and the views inside it (a window's root: the whole window), touched through
     * the window that holds it, and fails, naming each, for every shown view with a click listener
     * that has no size, whose centre lies outside the window, or that a touch at its centre does not
     * reach (a touch that a view inside it takes, such as the text field of an input's holder,
     * reaches it). A view that a scrolling parent has moved out of its own bounds along the
     * axis it scrolls is left out: a user scrolls it in first.
     */
    public static void check(View root) {
        // Faults are collected for all controls first, so one failure lists every control that
        // can't be touched.
        List<String> faults = new ArrayList<>();
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            // A control scrolled out of view is neither counted as a fault nor checked.
            if (scrolledAway(view)) {
                continue;
            }
            String fault = fault(view);
            if (fault != null) {
                faults.add(describe(view) + ": " + fault);
            }
        }
        if (!faults.isEmpty()) {
            fail(faults.size() + " of " + views.size() + " controls can't be touched:\n  "
                    + String.join("\n  ", faults));
        }
    }

    /** A touch (down and up) at the view's centre, through its window; fails unless it reaches the view. */
    public static void tap(View view) {
        // Checked before touching, so a tap that would land on another view fails with the reason
        // instead of silently doing nothing.
        String fault = fault(view);
        assertTrue(describe(view) + ": " + fault, fault == null);
        View window = view.getRootView();
        float[] centre = centre(view);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        // Both events share downTime now, so the view treats them as one gesture.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
        // The click is posted by the view on the up, so the looper must run before the listener
        // has been called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Why a touch at the view's centre can't reach it, or null when it does. */
    private static String fault(View view) {
        // The checks go from cheapest to dearest; the dispatch in reached() is only done for a
        // view that has size and lies in the window.
        if (!view.isShown()) {
            return "not shown";
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "size " + view.getWidth() + "x" + view.getHeight();
        }
        View window = view.getRootView();
        float[] centre = centre(view);
        // The window's right and bottom edges are excluded, e.g. on a 1080 px wide window x = 1080
        // is outside.
        if (centre[0] < 0 || centre[1] < 0 || centre[0] >= window.getWidth() || centre[1] >= window.getHeight()) {
            return "centre (" + (int) centre[0] + "," + (int) centre[1] + ") outside the window "
                    + window.getWidth() + "x" + window.getHeight();
        }
        View reached = reached(window, centre);
        if (!within(reached, view)) {
            return "a touch at its centre (" + (int) centre[0] + "," + (int) centre[1] + ") reaches "
                    + (reached == null ? "nothing" : describe(reached));
        }
        return null;
    }

    /** True when the touch that reached {@code target} went through {@code view}: the view or a view inside it. */
    private static boolean within(View target, View view) {
        // Walks up from the reached view; the walk ends at the window root, whose parent is not a
        // View.
        for (View at = target; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at == view) {
                return true;
            }
        }
        return false;
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates plus half the size, e.g. a 50x30 view at (100,200) has its centre at
        // (125,215).
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Sends a down at the point, follows the touch targets that the ViewGroups kept, then cancels. */
    private static View reached(View window, float[] at) {
        long now = SystemClock.uptimeMillis();
        boolean taken = window.dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // A down nobody took reaches nothing, and the result is null.
        View target = taken ? window : null;
        // Each ViewGroup keeps the child that took the down; following that chain gives the
        // deepest view the touch went to.
        while (target instanceof ViewGroup) {
            View child = firstTouchTarget((ViewGroup) target);
            if (child == null) {
                break;
            }
            target = child;
        }
        // Cancelled so the probe leaves no pressed state or pending click behind and fires no
        // listener.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_CANCEL, at[0], at[1], 0));
        return target;
    }

    private static View firstTouchTarget(ViewGroup group) {
        try {
            // A private ViewGroup field that heads the list of children holding the current touch;
            // only its first entry is followed.
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            Object target = first.get(group);
            if (target == null) {
                return null;
            }
            Field child = target.getClass().getDeclaredField("child");
            child.setAccessible(true);
            return (View) child.get(target);
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test rather than letting every view pass as reached.
            throw new AssertionError(e);
        }
    }

    private static void collect(View view, List<View> into) {
        // A view that isn't VISIBLE hides its whole subtree, so its children are not walked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only clickable views are checked, and only ones whose ancestors are all visible too.
        if (view.hasOnClickListeners() && view.isShown()) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }

    /**
     * True when a scrolling ancestor has moved the view's centre out of its bounds along its axis: the
     * ancestor's child that holds the view lies partly or wholly outside it (a page of a pager that is
     * shown, wholly inside, still has its views judged).
     */
    private static boolean scrolledAway(View view) {
        float[] centre = centre(view);
        View child = view;
        // Each ancestor is tested in turn, with child being the ancestor's direct child on the
        // path down to the view.
        for (ViewParent parent = view.getParent(); parent instanceof View;
                child = (View) parent, parent = parent.getParent()) {
            View scroller = (View) parent;
            int[] at = new int[2];
            scroller.getLocationInWindow(at);
            int[] held = new int[2];
            child.getLocationInWindow(held);
            boolean vertical = scroller.canScrollVertically(1) || scroller.canScrollVertically(-1);
            boolean horizontal = scroller.canScrollHorizontally(1) || scroller.canScrollHorizontally(-1);
            // Needs both: the view's centre outside the scroller along the scroll axis, and the
            // holding child not wholly inside it; a fully shown pager page fails the second test,
            // so its views are still judged.
            if (vertical && (centre[1] < at[1] || centre[1] >= at[1] + scroller.getHeight())
                    && (held[1] < at[1] || held[1] + child.getHeight() > at[1] + scroller.getHeight())) {
                return true;
            }
            if (horizontal && (centre[0] < at[0] || centre[0] >= at[0] + scroller.getWidth())
                    && (held[0] < at[0] || held[0] + child.getWidth() > at[0] + scroller.getWidth())) {
                return true;
            }
        }
        return false;
    }

    /** The view's id name, class and word, for the failure message. */
    public static String describe(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                // Ids not defined in resources (such as generated ones) throw, and the hex id is
                // used instead.
                name = view.getResources().getResourceEntryName(view.getId()) + " (" + name + ")";
            } catch (RuntimeException unnamed) {
                name = "#" + Integer.toHexString(view.getId()) + " (" + name + ")";
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            name += " \"" + ((TextView) view).getText() + "\"";
        }
        return name;
    }
}
