package com.mivaro.statistic;

import static org.junit.Assert.assertEquals;

import com.mivaro.newstatistics.StatsHosts;
import com.mivaro.newstatistics.tools.StatisticsManager;
import com.mivaro.stubs.StatsCollectorServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** HeadsetApplication has started the analytics; its host setting is pointed at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest {
    private StatsCollectorServer server;

    @Before
    public void setUp() throws Exception {
        // the manager is one per process: drop what earlier tests failed to send
        List<?> pending = ReflectionHelpers.getField(StatisticsManager.getInstance(), "pending");
        synchronized (pending) {
            pending.clear();
        }
        server = new StatsCollectorServer();
        StatsHosts.pointAt(server.baseUrl());
        // Init runs in every setUp after the host is repointed, so the manager works against this
        // test's server.
        StatisticManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The events of type t with key = value, once at least one has arrived (other events may come too). */
    private List<JSONObject> sent(String t, String key, String value) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        long end = System.currentTimeMillis() + 60000;
        // Stops on the first poll that finds a match and returns every match seen in that poll.
        // Matches arriving later are not waited for.
        while (found.isEmpty() && System.currentTimeMillis() < end) {
            for (JSONObject biz : StatsHosts.events(server, t, 0)) {
                // optString gives "" for a missing key, so events without the key never match a
                // non-empty value.
                if (value.equals(biz.optString(key))) {
                    found.add(biz);
                }
            }
            Thread.sleep(20);
        }
        if (found.isEmpty()) {
            throw new AssertionError("no " + t + " with " + key + " " + value + " in "
                    + server.received().size() + " requests");
        }
        return found;
    }

    @Test
    public void clickFromAPageCarriesThePageName() throws Exception {
        StatisticManager.getInstance().recordClick(Page.ClickInfo.CLICK_REMIND, Page.MY);

        JSONObject found = sent("click", "mdl", "click_remind").get(0);
        // Page.MY is reported under its display name "我的".
        assertEquals("我的", found.getString("curl"));
    }

    @Test
    public void dialogWithoutResultIsReportedAsNoContact() throws Exception {
        // An empty result string is reported as contact_result "0".
        StatisticManager.getInstance().recordPageEvent(Page.VOICE_ASSISTANT,
                StatisticManager2.getInstance().getAwakeType(), "");

        List<JSONObject> events = sent("custom", "eid", "click_voice_assistant");
        // One call must yield exactly one event, not duplicates.
        assertEquals(1, events.size());
        JSONObject biz = events.get(0);
        assertEquals("click_voice_assistant", biz.getString("eid"));
        assertEquals("语音助手", biz.getString("curl"));
        JSONObject evi = new JSONObject(biz.getString("evi"));
        assertEquals("0", evi.getString("contact_result"));
        assertEquals(StatisticManager2.getInstance().getAwakeType().getType(), evi.getString("awake_type"));
    }
}
