package com.mivaro.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.newstatistics.StatsHosts;
import com.mivaro.newstatistics.tools.StatisticsManager;
import com.mivaro.stubs.StatsCollectorServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** HeadsetApplication has started the analytics; its host setting is pointed at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticManager2Test {
    private StatsCollectorServer server;

    @Before
    public void setUp() throws Exception {
        // the manager is one per process: drop what earlier tests failed to send
        List<?> pending = ReflectionHelpers.getField(StatisticsManager.getInstance(), "pending");
        // The list is cleared under its own lock so a concurrent sender never sees it half
        // cleared.
        synchronized (pending) {
            pending.clear();
        }
        server = new StatsCollectorServer();
        // The hosts are pointed at this test's server before anything is recorded, so the events
        // reach it.
        StatsHosts.pointAt(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The click on mdl, once it has arrived (other clicks may come too). */
    private JSONObject clickOn(String mdl) throws Exception {
        // Events go out asynchronously. Poll every 20 ms for up to 60 s.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            for (JSONObject biz : StatsHosts.events(server, "click", 0)) {
                if (mdl.equals(biz.getString("mdl"))) {
                    return biz;
                }
            }
            Thread.sleep(20);
        }
        // The message gives the request count to show whether anything reached the server at all.
        throw new AssertionError("no click on " + mdl + " in " + server.received().size() + " requests");
    }

    @Test
    public void clickWithValuesIsPostedToTheLogHost() throws Exception {
        StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_EARPHONE_CONNECT, "连接");

        JSONObject biz = clickOn("click_earphone_connect");
        JSONObject cmsi = new JSONObject(biz.getString("ext"));
        // The value is nested twice: ext is a JSON string, its cmsitext is another JSON string,
        // and that holds click_parameter "连接".
        assertEquals("连接", new JSONObject(cmsi.getString("cmsitext")).getString("click_parameter"));
        assertEquals("native", biz.getString("viewtp"));
    }

    @Test
    public void useTypeSendsItsClickAndAwakeTypeIsKept() throws Exception {
        StatisticManager2 m = StatisticManager2.getInstance();
        // The awake type and running type are set before recordUseType. The getters must still
        // return them after the click is sent.
        m.setAwakeType(Page.AwakeType.VOICE_KEY);
        m.setSystemRunningType(true);
        m.recordUseType(Page.UseType.USE_MANUAL);

        // A use-type click carries no ext field at all.
        assertFalse(clickOn("use_voice_assistant_manual_input").has("ext"));
        assertEquals("语音按键", m.getAwakeType().getType());
        assertTrue(m.getSystemRunningType());
    }
}
