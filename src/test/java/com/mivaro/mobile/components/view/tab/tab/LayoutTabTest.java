package com.mivaro.mobile.components.view.tab.tab;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.tab.indicator.TextIndicator;
import com.mivaro.mobile.components.view.tab.pager.LayoutPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutTabTest {

    @Test
    public void clickingATabShowsItsPageHidesTheOldOneAndRollbackGoesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        LayoutPager[] pages = new LayoutPager[2];
        for (int i = 0; i < 2; i++) {
            final int n = i;
            // Each page logs its show and hide callbacks tagged with its index, so the order of
            // calls can be checked.
            pages[i] = new LayoutPager(new View(activity)) {
                @Override public void onPageShow() { events.add("show" + n); }
                @Override public void onPageHide() { events.add("hide" + n); }
            };
        }
        FrameLayout root = new FrameLayout(activity);
        LinearLayout row = new LinearLayout(activity);
        LayoutTab tab = new LayoutTab().bindLayoutPagers(root, pages);
        TextIndicator indicator = new TextIndicator(tab).bindIndicator(row, "Songs", "Albums");

        // Selecting page 0 first logs show0 before any click.
        indicator.setCurrentPager(0);
        row.getChildAt(1).performClick();
        // Switching hides the old page before showing the new one.
        assertEquals(List.of("show0", "hide0", "show1"), events);
        assertEquals(View.GONE, pages[0].getContentView().getVisibility());
        assertEquals(View.VISIBLE, pages[1].getContentView().getVisibility());
        // The selected title gets a black background and the other one white.
        assertEquals(Color.BLACK, ((ColorDrawable) row.getChildAt(1).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) row.getChildAt(0).getBackground()).getColor());

        // Rollback makes page 0 visible again, and the first title keeps its text.
        tab.rollback();
        assertEquals(View.VISIBLE, pages[0].getContentView().getVisibility());
        assertEquals("Songs", ((TextView) row.getChildAt(0)).getText().toString());
    }
}
