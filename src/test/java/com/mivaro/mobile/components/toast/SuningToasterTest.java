package com.mivaro.mobile.components.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuningToasterTest {

    /**
     * The manager is kept for the process: a toast an earlier test left in its queue still counts as
     * on screen (its view stays attached to that test's window), so ours would wait behind it.
     */
    @Before
    public void freshToastManager() {
        // The field name must match the static field in SuningToastManager, or the reflection call
        // fails.
        ReflectionHelpers.setStaticField(SuningToastManager.class, "mSuningToastManager", null);
    }

    @After
    public void clearToastQueue() {
        // Cancels whatever is still queued so nothing carries into the next test.
        SuningToast.cancelAllSuperToasts();
    }

    private static List<String> shownToastTexts() {
        List<String> texts = new ArrayList<>();
        // Toasts are windows: any root holding tv_suning_toast counts as one shown, in window
        // order.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView tv = root.findViewById(R.id.tv_suning_toast);
            if (tv != null) {
                texts.add(tv.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void showMessageAddsTheToastWindowAndRemovesItAfterItsTime() {
        Application app = RuntimeEnvironment.getApplication();
        SuningToaster.showMessage(app, "saved");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("saved"), shownToastTexts());

        // 10 s of looper time is past the toast's time, so its window must be gone.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(shownToastTexts().isEmpty());
    }

    @Test
    public void theTickMessageDrawsItsRingAndTickAfterLayout() {
        Application app = RuntimeEnvironment.getApplication();
        SuningToaster.showTickMessage(app, "paid");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("paid"), shownToastTexts());
        View root = null;
        // The last matching root is taken as the toast's.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.findViewById(R.id.tv_suning_toast) != null) {
                root = v;
            }
        }
        com.mivaro.mobile.components.toast.svg.PathView tick = root.findViewById(R.id.pv_suning_toast_tick);
        assertEquals(View.VISIBLE, root.findViewById(R.id.fl_suning_toast_tick).getVisibility());

        // the first layout starts the ring, then the tick (done some 540 ms in)
        root.measure(0, 0);
        // Lays the toast out at 300 × 200. One second then covers the ring and the tick, so both
        // draw in full (percentage 1).
        root.layout(0, 0, 300, 200);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1f, tick.getPercentage(), 0.001f);
        assertEquals(1f, ((com.mivaro.mobile.components.toast.svg.PathView) root.findViewById(R.id.pv_suning_toast_ring)).getPercentage(), 0.001f);
    }

    @Test
    public void emptyTextOrBadIdShowsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        SuningToaster.showMessage(app, "");
        // Resource id 0 names no resource. Neither call shows a toast window, and no platform
        // Toast is shown either.
        SuningToaster.showMessage(app, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(shownToastTexts().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }
}
