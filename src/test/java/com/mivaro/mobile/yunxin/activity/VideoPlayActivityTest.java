package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.mivaro.mobile.yunxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The video player a video message opens (ActivityJumpUtils.goToPlayVideo, "fileUrl"): a stored
 * video plays on the screen's surface to its end (on after a pause that kept the surface, too), then
 * the "play again" text shows; a file that is not there is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent play(String path) {
        return new Intent().setClassName(app, VideoPlayActivity.class.getName()).putExtra("fileUrl", path);
    }

    @Test
    public void aStoredVideoPlaysToItsEnd() throws Exception {
        File video = new File(app.getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, play(video.getPath())).setup().get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.play_surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder()); // the surface is there: the player prepares and starts
        }
        View again = activity.findViewById(R.id.play_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, again.getVisibility()); // still playing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, again.getVisibility());
    }

    @Test
    public void aVideoPausedUnderADialogPlaysOnWhenTheScreenResumes() throws Exception {
        File video = new File(app.getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class, play(video.getPath())).setup();
        SurfaceView surface = (SurfaceView) screen.get().findViewById(R.id.play_surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.pause().resume(); // covered and uncovered, the surface kept
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.play_text).getVisibility());
    }

    @Test
    public void aMissingFileIsRefused() {
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class,
                play(new File(app.getFilesDir(), "gone.mp4").getPath())).setup().get();
        assertEquals("找不到视频", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
