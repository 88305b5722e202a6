package com.mivaro.aiheadset.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.Touch;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.activity.MediaPlayerActivity;
import com.mivaro.aiheadset.activity.MediaPlayerActivityTest;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.player.IMediaController;
import com.mivaro.player.PlayerManagerServiceTest;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.impl.AudioPlayerService;
import com.mivaro.player.impl.QQMusicPlayingController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

/** While the hub plays an item, the main screen's mini-player shows its title. */
@RunWith(RobolectricTestRunner.class)
public class FloatingMusicBarTest {

    private ServiceController<AudioPlayerService> player;
    private BoundServices services;
    private ActivityController<MainActivity> screen;
    private ActivityController<MediaPlayerActivity> playerScreen;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PageTemplateManager.getInstance().setContext(app);
        Meteor.get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/news.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the stream player, as the hub binds it by class
        Intent bind = new Intent(app, AudioPlayerService.class);
        player = Robolectric.buildService(AudioPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, AudioPlayerService.class), player.get().onBind(bind));
        services = new BoundServices("com.mivaro.aiheadset.action.PLAYER_SERVICE");
    }

    @After
    public void tearDown() throws Exception {
        if (playerScreen != null) {
            playerScreen.destroy();
        }
        if (screen != null) {
            screen.destroy();
        }
        services.destroy();
        player.destroy();
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void playingItemShowsInTheBar() throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        AudioItem item = new AudioItem();
        item.setType(AudioType.TYPE_NEWS);
        item.setTitle("Evening news");
        item.setArtist("Radio One");
        item.setId("n1");
        item.setPlayUrl("http://127.0.0.1/news.mp3");
        AudioList list = new AudioList();
        list.add(item);
        IMediaController.Stub.asInterface(services.binder(0)).playList(list, 0);

        TextView name = screen.get().findViewById(R.id.tv_music_bar_name);
        long end = System.currentTimeMillis() + 60000;
        while (!"Evening news".equals(name.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("Evening news", name.getText().toString());
        assertEquals("Radio One", ((TextView) screen.get().findViewById(R.id.tv_music_bar_artist)).getText().toString());
        assertTrue(IMediaController.Stub.asInterface(services.binder(0)).isPlaying());
    }

    /**
     * At a phone's size: with a list of two tracks playing, the bar's controls take a touch,
     * a touch on the bar opens the player screen, each of whose controls takes a touch; a touch on
     * 下一首 plays the second track.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp", shadows = PlayerManagerServiceTest.ShadowSpeedMediaPlayer.class)
    public void theBarOpensThePlayerWhoseControlsTakeATouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a user past the first start, whose guide covers the whole screen until its hole is touched
        HeadsetPrefs.setFirstUse(app, false);
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN")
                .setPackage(app.getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        IMediaController hub = IMediaController.Stub.asInterface(services.binder(0));
        // an hour long each, so that the first one plays on while the test runs
        hub.playList(MediaPlayerActivityTest.newsList(3600000, "Morning news", "Evening news"), 0);
        TextView name = screen.get().findViewById(R.id.tv_music_bar_name);
        for (int i = 0; i < 600 && !"Morning news".equals(name.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }

        // the bar's own controls, one 48dp row above the tabs
        Touch.check(screen.get().findViewById(R.id.fmb_music_bar));
        Touch.tap(screen.get().findViewById(R.id.iv_music_bar_icon));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mivaro.aiheadset.action.PLAYER", open.getAction());
        playerScreen = Robolectric.buildActivity(MediaPlayerActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Touch.check(playerScreen.get());

        TextView title = playerScreen.get().findViewById(R.id.music_title);
        assertEquals("Morning news", title.getText().toString());
        Touch.tap(playerScreen.get().findViewById(R.id.music_next));
        for (int i = 0; i < 600 && !"Evening news".equals(title.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("Evening news", title.getText().toString());
        assertEquals(1, hub.getPlayIndex());
    }
}
