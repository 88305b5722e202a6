package com.mivaro.statistic;

import static org.junit.Assert.assertEquals;

import com.mivaro.newstatistics.StatsHosts;
import com.mivaro.stubs.StatsCollectorServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** HeadsetApplication has started the analytics; its host setting is pointed at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest {
    private StatsCollectorServer server;

    @Before
    public void setUp() throws Exception {
        server = new StatsCollectorServer();
        StatsHosts.pointAt(server.baseUrl());
        StatisticManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void clickFromAPageCarriesThePageName() throws Exception {
        StatisticManager.getInstance().recordClick(Page.ClickInfo.CLICK_REMIND, Page.MY);

        JSONObject found = null;
        for (JSONObject biz : StatsHosts.events(server, "click", 1)) {
            if ("click_remind".equals(biz.getString("mdl"))) {
                found = biz;
            }
        }
        assertEquals("我的", found.getString("curl"));
    }

    @Test
    public void dialogWithoutResultIsReportedAsNoContact() throws Exception {
        StatisticManager.getInstance().recordPageEvent(Page.VOICE_ASSISTANT,
                StatisticManager2.getInstance().getAwakeType(), "");

        List<JSONObject> events = StatsHosts.events(server, "custom", 1);
        assertEquals(1, events.size());
        JSONObject biz = events.get(0);
        assertEquals("click_voice_assistant", biz.getString("eid"));
        assertEquals("语音助手", biz.getString("curl"));
        JSONObject evi = new JSONObject(biz.getString("evi"));
        assertEquals("0", evi.getString("contact_result"));
        assertEquals(StatisticManager2.getInstance().getAwakeType().getType(), evi.getString("awake_type"));
    }
}
