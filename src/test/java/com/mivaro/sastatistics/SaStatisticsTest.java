package com.mivaro.sastatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.mivaro.sastatistics.tools.StatisticsConfig;
import com.mivaro.sastatistics.tools.StatisticsParams;
import com.mivaro.sastatistics.tools.upload.SysData;
import com.mivaro.stubs.StatsCollectorServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaStatisticsTest {
    private StatsCollectorServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper and the clock until the server has a request on the path. */
    private List<StatsCollectorServer.Received> awaitOnServer(String path) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        List<StatsCollectorServer.Received> found = server.await(path, 1, 10);
        while (found.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            found = server.await(path, 1, 100);
        }
        return found;
    }

    @Test
    public void customEventIsUploadedToTheLogHost() throws Exception {
        server = new StatsCollectorServer();
        server.putConfig("sa-key", "{}");
        Application app = RuntimeEnvironment.getApplication();
        // the Application started it already; start it again for this test's Application, as
        // HeadsetApplication.onCreate does, with a known key
        Field f = SaStatistics.class.getDeclaredField("statisticsManager");
        f.setAccessible(true);
        f.set(null, null);
        SaStatistics.init().setAppKey("sa-key").setRegion(1)
                .setServerHost(server.baseUrl().substring("http://".length())).start(app);

        Robolectric.buildActivity(Activity.class).setup();
        SaStatistics.reportEvent("groupchat_voice", "eleid$@$pageid", "play$@$chat");

        List<StatsCollectorServer.Received> config = awaitOnServer("sa/conf/appSDKConfig.gif");
        assertEquals("sa-key", config.get(0).query.get("i"));
        List<StatsCollectorServer.Received> logs = awaitOnServer("sa/saSdkLog.gif");
        assertTrue(!logs.isEmpty());
        StatsCollectorServer.Received log = logs.get(0);
        assertEquals("13", log.query.get("t"));
        assertEquals("android", log.form.get("clt"));
        JSONObject saData = new JSONObject(log.form.get("saData"));
        JSONArray biz = saData.getJSONArray("bizdata");
        assertTrue(biz.toString(), biz.toString().contains("groupchat_voice"));
        assertEquals("sa-key", saData.getJSONObject("sysdata").getJSONObject("ext").getString("appkey"));
    }

    @Test
    public void systemDataNamesTheOsAndItsVersion() {
        SysData info = new StatisticsParams(RuntimeEnvironment.getApplication(), new StatisticsConfig("k", 0, 1)).getInfo();
        assertEquals("android", info.osType);
        assertEquals(Build.VERSION.RELEASE, info.osVersion);
    }
}
