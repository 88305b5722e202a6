package com.zalnera.videoplayer.statistics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.slkmedia.NoNativeLibsTestRunner;
import android.widget.ImageView;

import com.zalnera.dac.logclient.DataLogUrlBuilder;
import com.zalnera.stub.LogServer;
import com.zalnera.videoplayer.PPTVPlayerItem;
import com.zalnera.videoplayer.PPTVVideoView;
import com.zalnera.videoplayer.PPTVView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Play statistics: a play the streaming SDK opened is reported to the log server when it ends.
 */
@RunWith(NoNativeLibsTestRunner.class)
public class DacHelperTest {
    private LogServer dac;

    @Before
    public void setUp() throws Exception {
        dac = new LogServer();
        // The report URL is built from this static field, so it points at the local stub before
        // any play.
        DataLogUrlBuilder.serverUrl = dac.start();
    }

    @After
    public void tearDown() {
        dac.stop();
    }

    private void waitForReport() throws InterruptedException {
        // The report is sent off the main thread; this waits up to about 2 s for it.
        for (int i = 0; i < 100 && dac.received.isEmpty(); i++)
            Thread.sleep(20);
    }

    @Test
    public void finishedPlayIsReported() throws Exception {
        // The URL serves only as the key for the media info registered next; nothing in this test
        // serves it.
        String url = "http://127.0.0.1:1/stream.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PPTVView view = new PPTVView(activity, null);
        activity.setContentView(view);
        view.initVideoView(activity, new ImageView(activity));
        PPTVPlayerItem item = new PPTVPlayerItem();
        item.refer = url;
        // as the stream handler hands over a stream the SDK opened, without ads
        ((PPTVVideoView) view.getTextureView()).setVideoData(item, false, true);
        shadowOf(getMainLooper()).idle();
        assertEquals(7, view.getPlayState());

        // 3100 ms passes the end of the 3000 ms film, so the film completes and the report is
        // sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(5, view.getPlayState());
        waitForReport();
        assertEquals(1, dac.received.size());
        String line = dac.received.get(0);
        // watched 3 s (UL in ms), on the mobile network (M=1)
        assertTrue(line, line.startsWith("/1.html?Action=0&A=0&B=1&"));
        assertTrue(line, line.contains("&L=3&M=1&") && line.endsWith("&UL=3000"));
    }
}
