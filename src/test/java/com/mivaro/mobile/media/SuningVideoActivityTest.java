package com.mivaro.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.slkmedia.NoNativeLibsTestRunner;
import android.slkmedia.stub.VideoFileServer;

import com.mivaro.mobile.components.media.view.VideoInfo;
import com.mivaro.statistics.ApmPosts;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.store.StatisticsUploader;
import com.mivaro.stubs.StatsCollectorServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The video screen plays the URL it is given; a player error is reported to the APM as a
 * business error, which goes to the collector (stand-in) when the app goes to the background.
 */
@RunWith(NoNativeLibsTestRunner.class)
public class SuningVideoActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private VideoFileServer videos;
    private StatsCollectorServer collector;
    private ShadowMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        // 1 KB of zeros is enough: the player is a shadow that decodes nothing, and the server
        // only needs a file to serve.
        File dir = tmp.newFolder("videos");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "film.mp4"))) {
            out.write(new byte[1024]);
        }
        videos = new VideoFileServer(dir);
        collector = new StatsCollectorServer();
        // The uploader takes a host without its scheme.
        StatisticsUploader.setHost(collector.baseUrl().substring("http://".length()));
        // Keeps the shadow of the player the screen creates, so the test can drive it.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
    }

    @After
    public void tearDown() {
        videos.stop();
        collector.stop();
    }

    @Test
    public void playsTheVideoAndReportsAPlayerError() throws Exception {
        String url = videos.url("film.mp4");
        // The shadow player needs media info for each source it is given: 5000 ms long, ready
        // after 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuningVideoActivity.class)
                .putExtra("video_info", new VideoInfo(url, "Film", 0, true, false, false));
        ActivityController<SuningVideoActivity> controller =
                Robolectric.buildActivity(SuningVideoActivity.class, intent).setup();
        SuningVideoActivity activity = controller.get();
        // The APM must see the screen as resumed, so the matching onPause below counts as leaving
        // it.
        CloudytraceStatisticsProcessor.onResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO, as the platform reports a failed stream.
        player.invokeErrorListener(1, -1004);
        shadowOf(Looper.getMainLooper()).idle();
        CloudytraceStatisticsProcessor.onPause(activity);
        // Reports are sent when the app goes to the background; the 2 s of looper time let the
        // upload run.
        ApmPosts.moveToBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String json = ApmPosts.awaitForm(collector, "/businessErrorSDK4Json.gif", "businessError_json_data",
                "businessDataList");
        // The error records arrive as Base64 text inside the JSON form field.
        String errors = new String(Base64.decode(new JSONObject(json).getString("businessDataList"), Base64.DEFAULT),
                StandardCharsets.UTF_8);
        assertTrue(errors, errors.contains("basic-ppPlayer-20001"));
    }

}
