package com.mivaro.statistics.tools;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mivaro.statistics.ApmPosts;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.store.StatisticsUploader;
import com.mivaro.statistics.tools.okhttp3.RequestTracker;
import com.mivaro.stubs.StatsCollectorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The APM fetches its sampling config from the collector when a screen resumes; with all requests
 * sampled, a connection opened through SNInstrumentation is timed and its record goes out with the
 * monitor data when the app goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class SNInstrumentationTest {
    private StatsCollectorServer server;

    @Before
    public void setUp() throws Exception {
        server = new StatsCollectorServer();
        StatisticsUploader.setHost(server.baseUrl().substring("http://".length()));
        server.putConfig(StatsCollectorServer.APM_CONFIG, "{\"sampling\":1,\"customratio\":100,\"noresratio\":100,"
                + "\"resratio\":100,\"webviewRatio\":0,\"uploadInWifi\":0,\"webviewLatency\":0,\"httpLatency\":0,"
                + "\"netCheck\":0,\"reqInterval\":5}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sampledRequestIsTimedAndSent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudytraceStatisticsProcessor.onResume(activity);
        ShadowLooper.idleMainLooper();
        server.await("/httpSampling.gif", 1, 10000);
        long end = System.currentTimeMillis() + 60000;
        while (StatisticsService.getInstance().getSettings().getCollectionStrategy() != 1
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        HttpURLConnection connection = (HttpURLConnection) SNInstrumentation.openConnection(
                new URL(server.baseUrl() + "api/ping"));
        try (InputStream in = connection.getInputStream()) {
            while (in.read() != -1) {
                // the body is read to its end
            }
        }
        CloudytraceStatisticsProcessor.onPause(activity);
        ApmPosts.moveToBackground();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        String http = ApmPosts.awaitForm(server, "/perfSDK.gif", "http_data", "/api/ping");
        assertTrue(http, http.contains("/api/ping|"));
        assertTrue(http, http.contains("|200|"));
    }

    @Test
    public void okhttp3NewConnectionIsTimedFromStartToEnd() throws Exception {
        new OkHttpClient(); // loading OkHttpClient sets Internal.instance, which newBuilder3 then wraps
        OkHttpClient client = SNInstrumentation.newBuilder3().build();
        try (Response response = client.newCall(new Request.Builder().url(server.baseUrl() + "api/ping").build())
                .execute()) {
            HttpInformationEntry entry = RequestTracker.getInstance().getEntry();
            assertTrue(entry.connectStart + ".." + entry.connectEnd,
                    entry.connectStart > 0 && entry.connectEnd >= entry.connectStart);
        }
    }
}
