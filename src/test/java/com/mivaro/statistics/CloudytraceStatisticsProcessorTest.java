package com.mivaro.statistics;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mivaro.statistics.store.StatisticsUploader;
import com.mivaro.stubs.StatsCollectorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** HeadsetApplication has started the APM (StatisticsUtils.init); its collectors point at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudytraceStatisticsProcessorTest {
    private StatsCollectorServer server;

    @Before
    public void setUp() throws Exception {
        server = new StatsCollectorServer();
        StatisticsUploader.setHost(server.baseUrl().substring("http://".length()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void customDataIsPostedWhenTheAppGoesToTheBackground() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudytraceStatisticsProcessor.onResume(activity);
        CloudytraceStatisticsProcessor.setCustomData("autoLogin", "loginResult", "fail-401");
        CloudytraceStatisticsProcessor.onPause(activity);
        ApmPosts.moveToBackground();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        String customData = ApmPosts.awaitForm(server, "/customSDK.gif", "custom_data", "fail-401");
        assertTrue(customData, customData.contains("autoLogin"));
    }
}
