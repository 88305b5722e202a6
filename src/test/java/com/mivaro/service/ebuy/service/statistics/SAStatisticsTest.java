package com.mivaro.service.ebuy.service.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.mivaro.mobile.share.R;
import com.mivaro.mobile.share.ui.ShareActivity;
import com.mivaro.sastatistics.SaStatistics;
import com.mivaro.stubs.StatsCollectorServer;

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
public class SAStatisticsTest {

    private StatsCollectorServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        forgetSaStatistics();
    }

    /**
     * Clears the SDK's static manager so the next start() does not find the one left by an earlier
     * test.
     */
    private static void forgetSaStatistics() throws Exception {
        Field manager = SaStatistics.class.getDeclaredField("statisticsManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** The app's SA tracker (set by HeadsetApplication) hands a share channel click to the SA SDK, which uploads it. */
    @Test
    public void aShareChannelClickReachesTheCollector() throws Exception {
        server = new StatsCollectorServer();
        server.putConfig("sa-key", "{}");
        // the SA SDK as HeadsetApplication starts it, pointed at this test's collector
        Application app = RuntimeEnvironment.getApplication();
        // Cleared before init as well, in case an earlier test left a manager behind.
        forgetSaStatistics();
        SaStatistics.init().setAppKey("sa-key").setServerHost(server.baseUrl().substring("http://".length())).start(app);

        Intent intent = new Intent(app, ShareActivity.class)
                .putExtra("title", "Headset")
                .putExtra("webpageUrl", "http://127.0.0.1/p")
                .putExtra("shareWays", "8")
                .putExtra("localUrl", R.drawable.square_lion_icon);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ((ViewGroup) activity.findViewById(R.id.share_layout_one_ll)).getChildAt(0).performClick();

        // Under Robolectric the main looper only runs when told to. The loop advances it in 500 ms
        // steps, up to 15 s, so the SDK's posted upload work can run.
        long end = System.currentTimeMillis() + 15000;
        List<StatsCollectorServer.Received> logs = server.await("sa/saSdkLog.gif", 1, 10);
        while (logs.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            logs = server.await("sa/saSdkLog.gif", 1, 100);
        }
        // If nothing arrived before the deadline, get(0) throws here.
        String biz = new JSONObject(logs.get(0).form.get("saData")).getJSONArray("bizdata").toString();
        // The payload is the failure message, so a mismatch shows what was sent.
        assertTrue(biz, biz.contains("comclick") && biz.contains("copy"));
    }
}
