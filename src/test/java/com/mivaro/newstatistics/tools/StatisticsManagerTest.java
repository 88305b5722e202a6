package com.mivaro.newstatistics.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.newstatistics.StatisticsTools;
import com.mivaro.newstatistics.StatsHosts;
import com.mivaro.stubs.StatsCollectorServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    private static Map<String, String> click(String mdl) {
        Map<String, String> params = new HashMap<>();
        params.put("mdl", mdl);
        return params;
    }

    @Test
    public void eventThatFailedToSendGoesOutWithTheNextOne() throws Exception {
        StatsCollectorServer down = new StatsCollectorServer();
        StatsHosts.pointAt(down.baseUrl());
        down.stop();

        StatisticsTools.setTypeParams(RuntimeEnvironment.getApplication(), StatisticConstant.DataType.CLICK, click("first"));
        // the failure is delivered on the main thread
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        StatsCollectorServer server = new StatsCollectorServer();
        try {
            StatsHosts.pointAt(server.baseUrl());
            StatisticsTools.setTypeParams(RuntimeEnvironment.getApplication(), StatisticConstant.DataType.CLICK, click("second"));

            Set<String> sent = new HashSet<>();
            for (JSONObject biz : StatsHosts.events(server, "click", 2)) {
                sent.add(biz.getString("mdl"));
            }
            assertEquals(new HashSet<>(java.util.Arrays.asList("first", "second")), sent);
        } finally {
            server.stop();
        }
    }
}
