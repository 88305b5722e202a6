package com.mivaro.statistic;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mivaro.newstatistics.StatisticsTools;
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

@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest {
    private StatsCollectorServer server;

    @Before
    public void setUp() throws Exception {
        server = new StatsCollectorServer();
        StatsHosts.pointAt(server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        StatisticsTools.init().setAppName("app-key").setUrlsitOrprd(1).start(app);
        StatisticManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void clickFromAPageCarriesThePageName() throws Exception {
        StatisticManager.getInstance().recordClick(Page.ClickInfo.CLICK_REMIND, Page.MY);

        List<StatsCollectorServer.Received> logs = server.await("sa/appSdkLog.gif", 1, 5000);
        assertEquals(1, logs.size());
        assertEquals("click", logs.get(0).query.get("t"));
        JSONObject biz = new JSONObject(logs.get(0).form.get("biz"));
        assertEquals("click_remind", biz.getString("mdl"));
        assertEquals("我的", biz.getString("curl"));
    }

    @Test
    public void dialogWithoutResultIsReportedAsNoContact() throws Exception {
        StatisticManager.getInstance().recordPageEvent(Page.VOICE_ASSISTANT,
                StatisticManager2.getInstance().getAwakeType(), "");

        List<StatsCollectorServer.Received> logs = server.await("sa/appSdkLog.gif", 1, 5000);
        assertEquals(1, logs.size());
        assertEquals("custom", logs.get(0).query.get("t"));
        JSONObject biz = new JSONObject(logs.get(0).form.get("biz"));
        assertEquals("click_voice_assistant", biz.getString("eid"));
        JSONObject evi = new JSONObject(biz.getString("evi"));
        assertEquals("0", evi.getString("contact_result"));
        assertEquals(StatisticManager2.getInstance().getAwakeType().getType(), evi.getString("awake_type"));
    }
}
