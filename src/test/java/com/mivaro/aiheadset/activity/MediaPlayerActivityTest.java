package com.mivaro.aiheadset.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.Touch;
import com.mivaro.player.IMediaController;
import com.mivaro.player.PlayerManagerService;
import com.mivaro.player.PlayerManagerServiceTest;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.impl.AudioPlayerService;
import com.mivaro.player.impl.QQMusicPlayingController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The player screen opened with PLAYER, bound to the player service, at a phone's size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MediaPlayerActivityTest {

    private ServiceController<PlayerManagerService> hub;
    private ServiceController<AudioPlayerService> player;

    @After
    public void tearDown() throws Exception {
        if (hub != null) {
            hub.destroy();
        }
        if (player != null) {
            player.destroy();
        }
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void emptyPlaylistShowsNoMusic() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE").setPackage(app.getPackageName());
        hub = Robolectric.buildService(PlayerManagerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PlayerManagerService.class), hub.get().onBind(bind));

        Intent open = new Intent("com.mivaro.aiheadset.action.PLAYER").setPackage(app.getPackageName());
        assertEquals(MediaPlayerActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.noMusic),
                ((TextView) activity.findViewById(R.id.music_title)).getText().toString());
    }

    /** A news list of these titles, each a 127.0.0.1 stream of that length that the shadow player plays. */
    public static AudioList newsList(int durationMs, String... titles) {
        AudioList list = new AudioList();
        for (String title : titles) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/" + title.charAt(0) + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(durationMs, 0));
            AudioItem item = new AudioItem();
            item.setType(AudioType.TYPE_NEWS);
            item.setTitle(title);
            item.setId(title);
            item.setPlayUrl("http://127.0.0.1/" + title.charAt(0) + ".mp3");
            list.add(item);
        }
        return list;
    }

    /** Binds the stream player and the hub as the app does, plays a news list of these titles and opens the player screen. */
    private MediaPlayerActivity playAndOpen(String... titles) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the stream player, as the hub binds it by class
        Intent bindPlayer = new Intent(app, AudioPlayerService.class);
        player = Robolectric.buildService(AudioPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindPlayer,
                new ComponentName(app, AudioPlayerService.class), player.get().onBind(bindPlayer));
        Intent bind = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE").setPackage(app.getPackageName());
        hub = Robolectric.buildService(PlayerManagerService.class).create();
        IBinder binder = hub.get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PlayerManagerService.class), binder);
        IMediaController controller = IMediaController.Stub.asInterface(binder);
        controller.playList(newsList(60000, titles), 0);
        for (int i = 0; i < 600 && !controller.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class,
                new Intent("com.mivaro.aiheadset.action.PLAYER").setPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** An item playing through the hub shows its title, and the progress moves with the playback. */
    @Test
    public void playingItemShowsItsTitleAndProgressMoves() throws Exception {
        MediaPlayerActivity activity = playAndOpen("Evening news");
        assertEquals("Evening news", ((TextView) activity.findViewById(R.id.music_title)).getText().toString());
        SeekBar progress = activity.findViewById(R.id.music_seek);
        int before = progress.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(60000, progress.getMax());
        assertTrue(progress.getProgress() >= before + 2000);
    }

    /**
     * The list button opens the play-list popup, which shows the playing list's titles;
     * each of the popup's controls takes a touch.
     */
    @Test
    public void listPopupShowsThePlayingListsTitles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaPlayerActivity activity = playAndOpen("Morning news", "Evening news");
        Touch.tap(activity.findViewById(R.id.music_list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Touch.check(popup.getContentView());
        RecyclerView rows = popup.getContentView().findViewById(R.id.music_list_rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.music_list_item_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Morning news", "Evening news"), titles);
    }

    /**
     * 倍速 opens the speed popup with X 1 marked (in another colour), above the
     * window's bottom edge, its controls taking a touch; X 1.5 speeds up the playing item, X 1 brings
     * back 倍速.
     */
    @Test
    @Config(shadows = PlayerManagerServiceTest.ShadowSpeedMediaPlayer.class)
    public void speedPopupChangesThePlayingSpeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaPlayerActivity activity = playAndOpen("Evening news");
        TextView label = activity.findViewById(R.id.tv_double_speed);
        Touch.tap(label);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals(Math.round(365 * app.getResources().getDisplayMetrics().density), popup.getHeight());
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        popup.getContentView().getLocationOnScreen(at);
        int[] screen = new int[2];
        window.getLocationOnScreen(screen);
        assertTrue(at[1] + "+" + popup.getHeight(), at[1] >= screen[1]
                && at[1] + popup.getContentView().getHeight() <= screen[1] + window.getHeight());
        Touch.check(popup.getContentView());
        RecyclerView rows = popup.getContentView().findViewById(R.id.double_speed_rv);
        List<String> speeds = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = rows.getChildAt(i).findViewById(R.id.speed_item_text);
            speeds.add(row.getText() + (row.isSelected() ? "*" : ""));
        }
        assertEquals(Arrays.asList("X 1*", "X 1.5", "X 2"), speeds);
        assertNotEquals(((TextView) rows.getChildAt(0)).getCurrentTextColor(),
                ((TextView) rows.getChildAt(1)).getCurrentTextColor());

        Touch.tap(rows.getChildAt(1));
        for (int i = 0; i < 600 && !"X 1.5".contentEquals(label.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("X 1.5", label.getText().toString());
        assertEquals("X 1.5", IMediaController.Stub.asInterface(hub.get().onBind(null)).getPlaySpeed());
        Field mediaPlayer = AudioPlayerService.class.getDeclaredField("mediaPlayer");
        mediaPlayer.setAccessible(true);
        assertEquals(1.5f, ((MediaPlayer) mediaPlayer.get(player.get())).getPlaybackParams().getSpeed(), 0f);

        Touch.tap(label);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Touch.tap(rows.getChildAt(0));
        for (int i = 0; i < 600 && !"倍速".contentEquals(label.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("倍速", label.getText().toString());
    }
}
