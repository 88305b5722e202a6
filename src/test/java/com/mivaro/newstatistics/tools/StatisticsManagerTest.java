package com.mivaro.newstatistics.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.newstatistics.StatisticsTools;
import com.mivaro.newstatistics.StatsHosts;
import com.mivaro.stubs.StatsCollectorServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    private static Map<String, String> click(String mdl) {
        Map<String, String> params = new HashMap<>();
        params.put("mdl", mdl);
        return params;
    }

    /** The events that wait to be sent again. */
    private static List<?> pending() {
        // Reads the manager's private field "pending" by reflection, so renaming that field breaks
        // these tests.
        return ReflectionHelpers.getField(StatisticsManager.getInstance(), "pending");
    }

    private static boolean queued(String mdl) {
        // Sending threads change this list, so reads lock on it too.
        synchronized (pending()) {
            return pending().toString().contains("\"mdl\":\"" + mdl + "\"");
        }
    }

    /** The manager is one per process: drop what earlier tests failed to send. */
    @Before
    public void setUp() {
        synchronized (pending()) {
            pending().clear();
        }
    }

    @Test
    public void eventThatFailedToSendGoesOutWithTheNextOne() throws Exception {
        // Starting and then stopping a server leaves a port nothing listens on, so the first post
        // fails.
        StatsCollectorServer down = new StatsCollectorServer();
        StatsHosts.pointAt(down.baseUrl());
        down.stop();

        StatisticsTools.setTypeParams(RuntimeEnvironment.getApplication(), StatisticConstant.DataType.CLICK, click("first"));
        // the failure is delivered on the main thread and puts "first" back in the queue
        long end = System.currentTimeMillis() + 60000;
        while (!queued("first") && System.currentTimeMillis() < end) {
            // idleFor moves the main looper's clock 100 ms forward, so delayed failure callbacks
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        StatsCollectorServer server = new StatsCollectorServer();
        try {
            StatsHosts.pointAt(server.baseUrl());
            StatisticsTools.setTypeParams(RuntimeEnvironment.getApplication(), StatisticConstant.DataType.CLICK, click("second"));

            // a late failure of an earlier test's post may go out too: wait for this test's own two
            Set<String> mine = new HashSet<>(Arrays.asList("first", "second"));
            Set<String> sent = new HashSet<>();
            end = System.currentTimeMillis() + 60000;
            while (sent.size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                // A count of 0 makes events return at once with whatever has arrived.
                for (JSONObject biz : StatsHosts.events(server, "click", 0)) {
                    if (mine.contains(biz.getString("mdl"))) {
                        sent.add(biz.getString("mdl"));
                    }
                }
            }
            assertEquals(mine, sent);
        } finally {
            server.stop();
        }
    }
}
