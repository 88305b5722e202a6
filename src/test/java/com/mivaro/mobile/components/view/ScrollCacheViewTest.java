package com.mivaro.mobile.components.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScrollCacheViewTest {

    @Test
    public void aFlingFromTheTopReportsTheEndOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollCacheView scroll = new ScrollCacheView(activity);
        View content = new View(activity);
        content.setMinimumHeight(20000);
        scroll.addView(content);
        activity.setContentView(scroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));
        ShadowLooper.idleMainLooper();
        final List<Integer> finished = new ArrayList<>();
        scroll.addScrollFinishedListener(new ScrollCacheView.ScrollFinishedWatcher() {
            @Override
            public void onScrollFinished(int scrollX, int scrollY) {
                finished.add(scrollY);
            }
        });

        scroll.fling(3000);
        // Robolectric draws no frames: step the scroller as each frame's draw does
        for (int frame = 0; frame < 200; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            scroll.computeScroll();
        }

        assertEquals(1, finished.size());
    }
}
