package com.mivaro.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class StatisticManager2Test {
    private StatsCollectorServer server;

    @Before
    public void setUp() throws Exception {
        server = new StatsCollectorServer();
        StatsHosts.pointAt(server.baseUrl());
        StatisticsTools.init().setAppName("app-key").setUrlsitOrprd(1).setHttpsSwitch(0)
                .start((Application) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void clickWithValuesIsPostedToTheLogHost() throws Exception {
        StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "连接");

        List<StatsCollectorServer.Received> logs = server.await("sa/appSdkLog.gif", 1, 5000);
        assertEquals(1, logs.size());
        StatsCollectorServer.Received r = logs.get(0);
        assertEquals("POST", r.method);
        assertEquals("click", r.query.get("t"));
        JSONObject biz = new JSONObject(r.form.get("biz"));
        assertEquals("click_earphone_connect", biz.getString("mdl"));
        JSONObject cmsi = new JSONObject(biz.getString("ext"));
        assertEquals("连接", new JSONObject(cmsi.getString("cmsitext")).getString("click_parameter"));
        assertEquals("app-key", new JSONObject(r.form.get("sys")).getString("appkey"));
    }

    @Test
    public void useTypeSendsItsClickAndAwakeTypeIsKept() throws Exception {
        StatisticManager2 m = StatisticManager2.getInstance();
        m.setAwakeType(Page.AwakeType.VOICE_KEY);
        m.setSystemRunningType(true);
        m.recordUseType(Page.UseType.USE_MANUAL);

        List<StatsCollectorServer.Received> logs = server.await("sa/appSdkLog.gif", 1, 5000);
        assertEquals(1, logs.size());
        JSONObject biz = new JSONObject(logs.get(0).form.get("biz"));
        assertEquals("use_voice_assistant_manual_input", biz.getString("mdl"));
        assertFalse(biz.has("ext"));
        assertEquals("语音按键", m.getAwakeType().getType());
        assertTrue(m.getSystemRunningType());
    }
}
