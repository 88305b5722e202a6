package com.mivaro.statistics;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
        // The order matters: resume, record, pause, then the background move, which is what sends
        // the custom data.
        CloudytraceStatisticsProcessor.onResume(activity);
        CloudytraceStatisticsProcessor.setCustomData("autoLogin", "loginResult", "fail-401");
        CloudytraceStatisticsProcessor.onPause(activity);
        ApmPosts.moveToBackground();
        // Runs main-looper tasks due within the next 2 s, which covers the send queued by the
        // background move.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        String customData = ApmPosts.awaitForm(server, "/customSDK.gif", "custom_data", "fail-401");
        assertTrue(customData, customData.contains("autoLogin"));
    }

    @Test
    public void logFolderIsZippedAndUploadedAndTheListenerHearsTheResult() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "custom_log");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "login.log"))) {
            out.write("login failed 401".getBytes(StandardCharsets.UTF_8));
        }
        List<Integer> results = new CopyOnWriteArrayList<>();

        // not sampled by the cloud switch, urgent (sent at once), source kept
        CloudytraceStatisticsProcessor.uploadLogFile(dir.getAbsolutePath(), null, false, true, false, results::add);

        StatsCollectorServer.Received upload = server.await("/uploadFiles.gif", 1, 10000).get(0);
        // ISO-8859-1 maps each byte to one char, so the binary zip part cannot break decoding.
        String body = new String(upload.body, StandardCharsets.ISO_8859_1);
        assertTrue(upload.headers.get("content-type"), upload.headers.get("content-type").startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"logFile\"; filename=\""));
        long end = System.currentTimeMillis() + 60000;
        // The upload arrives before the listener's final result, so wait for the 1 separately.
        while (!results.contains(1) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The listener hears exactly 4, then 1, and nothing else.
        assertEquals(Arrays.asList(4, 1), results);
        // The source folder's file must survive the zip and upload.
        assertTrue(new File(dir, "login.log").exists());
    }
}
