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

import java.util.List;

/** The façade HeadsetApplication started: a tab's visit and leave reach the analytics host as pv/pe. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUtilsTest {
    private StatsCollectorServer server;

    @Before
    public void setUp() throws Exception {
        server = new StatsCollectorServer();
        StatsHosts.pointAt(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void visitAndLeaveOfATabCarryItsPageKey() throws Exception {
        StatisticsUtils.getInstance().sendVisitPageLog(Page.MY);
        StatisticsUtils.getInstance().sendLeavePageLog(Page.MY);
        // Two visits are logged but one pv is expected: the visit to Page.UNKNOW produces none.
        StatisticsUtils.getInstance().sendVisitPageLog(Page.UNKNOW);

        List<JSONObject> visits = StatsHosts.events(server, "pv", 1);
        List<JSONObject> leaves = StatsHosts.events(server, "pe", 1);
        assertEquals(1, visits.size());
        // Both the pv and the pe carry the page key in curl.
        assertEquals(Page.MY.getPageKey(), visits.get(0).getString("curl"));
        assertEquals(Page.MY.getPageKey(), leaves.get(0).getString("curl"));
    }
}
