package com.mivaro.service.ebuy.service.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * The trackers are passed to StatisticsManager as classes, not instances, so they can only
     * report through a static list.
     */
    static final List<String> seen = new ArrayList<>();

    /** An SA tracker as the app would set one. */
    public static class SA implements ISAStatistics {
        public void pagerOnResume(Context context, IPagerStatistics pager) {
            seen.add("SA resume " + pager.getPageStatisticsData().getPageUrl());
        }

        public void pagerOnPause(Context context, IPagerStatistics pager) {
        }

        public void pagerOnResume(Fragment fragment, IPagerStatistics pager) {
            seen.add("SA fragment resume " + pager.getPageStatisticsData().getPageUrl());
        }

        public void pagerOnPause(Fragment fragment, IPagerStatistics pager) {
            seen.add("SA fragment pause");
        }

        public void customEvent(Bundle bundle) {
        }

        public void setTimelyCustomEvent(SendResultCallback cb, String value, String name, String event, String callBack) {
        }

        public String getSASPName() {
            return "sa";
        }
    }

    /** A CT tracker as the app would set one; gets its events from the bus. */
    public static class CT extends AbstractCTStatistics {
        public void pagerOnResume(Context context, IPagerStatistics pager) {
            seen.add("CT resume " + context.getClass().getSimpleName());
        }

        public void pagerOnPause(Context context, IPagerStatistics pager) {
        }

        public void location(Bundle bundle) {
            seen.add("CT location " + bundle.getString("city") + "/" + bundle.getString("district"));
        }

        public void customData(Bundle bundle) {
        }

        public void login(Bundle bundle) {
            seen.add("CT login " + bundle.getString("user"));
        }

        public void loginOut(Bundle bundle) {
            seen.add("CT logout");
        }
    }

    public static class Page extends StatisticsFragment {
    }

    @Test
    public void screensAndEventsReachTheTrackers() {
        // The static list outlives earlier tests in the same JVM, so it is cleared first.
        seen.clear();
        StatisticsManager.getInstance().init(SA.class, CT.class);

        Bundle login = new Bundle();
        login.putString("user", "7001");
        StatisticsTools.login(login);
        // The CT tracker records only the city and the district.
        StatisticsTools.location("江苏", "南京", "玄武区", "中山路", "32.04", "118.78");
        // no province: nothing is sent
        StatisticsTools.location("", "南京", "", "", "", "");
        StatisticsTools.loginOut();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(1);
        activity.setContentView(root);
        Page page = new Page();
        // The container id 1 set above is where the page goes. commitNow attaches it at once, and
        // idle runs what the attach posted.
        activity.getFragmentManager().beginTransaction().add(1, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // onShow and onHide drive the fragment resume and pause reports.
        page.onShow();
        page.onHide();

        // The bus events come first, in call order. The location without a province adds no entry.
        assertEquals("CT login 7001", seen.get(0));
        assertEquals("CT location 南京/玄武区", seen.get(1));
        assertEquals("CT logout", seen.get(2));
        // With no page URL set, the SA fragment resume reports the fragment's class name.
        assertEquals("SA fragment resume " + Page.class.getName(), seen.get(3));
        // CT gets the host activity as the context, and a plain Activity's simple name is
        // "Activity".
        assertEquals("CT resume Activity", seen.get(4));
        assertEquals("SA fragment pause", seen.get(5));
        // Six entries show that nothing else reached either tracker.
        assertEquals(6, seen.size());
    }
}
