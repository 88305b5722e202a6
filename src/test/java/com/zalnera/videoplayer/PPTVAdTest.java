package com.zalnera.videoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.slkmedia.NoNativeLibsTestRunner;
import android.slkmedia.stub.VideoFileServer;
import android.widget.ImageView;

import com.zalnera.stub.AdServer;
import com.zalnera.videoplayer.Vast.AdConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ads: a play that wants them asks the ad server (policy, then VAST for position 300001)
 * before the film; pausing asks for the pause ad (position 300003).
 */
@RunWith(NoNativeLibsTestRunner.class)
public class PPTVAdTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private VideoFileServer films;
    private AdServer ads;
    private File adData;
    private final List<String> events = new ArrayList<>();

    private final b_2 listener = new b_2() {
        @Override public void onAdStarted() { events.add("ad started"); }
        @Override public void onAdCountDown(int time) { events.add("countdown " + time); }
        @Override public void onAdFinished() { events.add("ad finished"); }
        @Override public void onPrepared() { events.add("prepared"); }
        @Override public void onStarted() { events.add("started"); }
    };

    @Before
    public void setUp() throws IOException {
        File videos = tmp.newFolder("videos");
        try (FileOutputStream out = new FileOutputStream(new File(videos, "film.mp4"))) {
            out.write(new byte[1024]);
        }
        films = new VideoFileServer(videos);
        adData = tmp.newFolder("ads");
        write("policy.xml", "<Policy><LinearRules><OnStart><Ad>maxc=1&amp;maxl=60</Ad></OnStart></LinearRules></Policy>");
        ads = new AdServer(adData);
        AdConstants.AD_SERVER = ads.start();
        AdConstants.AD_LOG_SERVER = AdConstants.AD_SERVER;
    }

    @After
    public void tearDown() {
        films.stop();
        ads.stop();
    }

    private void write(String name, String text) throws IOException {
        Files.write(new File(adData, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the clock run until the ad threads' work has reached the main looper. */
    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private PPTVView playWithAds(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PPTVView view = new PPTVView(activity, null);
        activity.setContentView(view);
        view.initVideoView(activity, new ImageView(activity));
        view.setOnPlayerStatusListener(listener);
        // as the stream handler hands over a stream the SDK opened: ads first
        PPTVPlayerItem item = new PPTVPlayerItem();
        item.refer = url;
        item.vid = "1001";
        view.videoView.setVideoData(item, true, false);
        return view;
    }

    @Test
    public void emptyVastStartsTheFilmAtOnce() throws Exception {
        PPTVView view = playWithAds(films.url("film.mp4"));
        assertTrue(view.isAdShowing());

        waitFor("started");
        assertEquals(1, ads.vastRequests.size());
        assertTrue(ads.vastRequests.get(0), ads.vastRequests.get(0).startsWith("pos=300001&"));
        assertEquals(List.of("ad finished", "prepared", "started"), events);
        assertTrue(!view.isAdShowing());
    }

    @Test
    public void linearImageAdCountsDownThenTheFilmPlays() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", new File(adData, "ad.png"));
        // the creative is kept on external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write("vast_300001.xml", "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><AdSystem>test</AdSystem><AdTitle>one</AdTitle>"
                + "<Creatives><Creative><Linear><Duration>00:00:02</Duration><MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"image/png\" width=\"4\" height=\"4\">"
                + AdConstants.AD_SERVER + "/ad.png</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        PPTVView view = playWithAds(films.url("film.mp4"));

        waitFor("ad started");
        assertTrue(view.isAdShowing());
        waitFor("started");
        assertEquals(List.of("ad started", "countdown 2", "countdown 1", "countdown 0", "ad finished", "ad finished", "prepared", "started"), events);
        assertTrue(!view.isAdShowing());
    }

    @Test
    public void adsAfterAFailedOnePlayEachOnce() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", new File(adData, "ad.png"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the first ad's creative is not on the server, so the second and third play
        write("vast_300001.xml", "<VAST version=\"3.0\">" + imageAd("a1", "gone.png", "") + imageAd("a2", "ad.png", "")
                + imageAd("a3", "ad.png", "") + "</VAST>");
        playWithAds(films.url("film.mp4"));

        waitFor("started");
        assertEquals(List.of("ad started", "countdown 4", "countdown 3", "countdown 2", "countdown 2", "countdown 1", "countdown 0",
                "ad finished", "ad finished", "prepared", "started"), events);
    }

    @Test
    public void adWithAShortCreativeExtensionPlays() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", new File(adData, "ad.png"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // an extension that names neither the position nor muting
        write("vast_300001.xml", "<VAST version=\"3.0\">" + imageAd("a1", "ad.png",
                "<CreativeExtensions><CreativeExtension><IsOralAd>0</IsOralAd></CreativeExtension></CreativeExtensions>") + "</VAST>");
        playWithAds(films.url("film.mp4"));

        waitFor("started");
        assertEquals(List.of("ad started", "countdown 2", "countdown 1", "countdown 0", "ad finished", "ad finished", "prepared", "started"), events);
    }

    private static String imageAd(String id, String file, String extensions) {
        return "<Ad id=\"" + id + "\"><InLine><AdSystem>test</AdSystem><AdTitle>" + id + "</AdTitle>"
                + "<Creatives><Creative><Linear>" + extensions + "<Duration>00:00:02</Duration><MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"image/png\" width=\"4\" height=\"4\">"
                + AdConstants.AD_SERVER + "/" + file + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad>";
    }

    @Test
    public void pausingAsksForThePauseAd() throws Exception {
        String url = films.url("film.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PPTVView view = new PPTVView(activity, null);
        activity.setContentView(view);
        view.initVideoView(activity, new ImageView(activity));
        view.setOnPlayerStatusListener(listener);
        assertTrue(view.playUrl(activity, url, "isNeedPlayAd=true"));
        shadowOf(getMainLooper()).idle();

        view.pause(true);
        for (int i = 0; i < 100 && ads.vastRequests.isEmpty(); i++)
            Thread.sleep(20);
        assertEquals(1, ads.vastRequests.size());
        assertTrue(ads.vastRequests.get(0), ads.vastRequests.get(0).startsWith("pos=300003&"));
        assertEquals(8, view.getPlayState());
    }
}
