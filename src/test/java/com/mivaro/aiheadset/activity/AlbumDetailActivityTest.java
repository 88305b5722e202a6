package com.mivaro.aiheadset.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.recognition.RecognitionHelper;
import com.mivaro.aiheadset.recognition.RecognitionService;
import com.mivaro.aiheadset.vui.card.NetFmMultipleCard;
import com.mivaro.player.IMediaController;
import com.mivaro.player.MediaStatusListener;
import com.mivaro.player.PlayerManagerService;
import com.mivaro.player.PlayerManagerServiceTest;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.impl.AudioPlayerService;
import com.mivaro.player.impl.QQMusicPlayingController;
import com.tencent.ai.sdk.jni.AisdkStandIn;

import org.json.JSONArray;
import org.json.JSONObject;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.mivaro.aiheadset.contact.ContactManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The voice screen's radio (FM) card: a tapped album opens its tracks (ALBUM_DETAIL_ACTIVITY), and a
 * tapped track plays that track of the list through the player service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerManagerServiceTest.ShadowSpeedMediaPlayer.class)
public class AlbumDetailActivityTest {

    private Application app;
    private ServiceController<RecognitionService> recognition;
    private ServiceController<PlayerManagerService> hub;
    private ServiceController<AudioPlayerService> player;
    private IMediaController controller;
    /**
     * Synchronized because the player callback may add titles on another thread than the polling
     * test.
     */
    private final List<String> started = Collections.synchronizedList(new ArrayList<>());
    private ActivityController<VUIActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before any service or screen starts, so none of them stops to ask.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // the services the screens bind, as the app starts them
        Intent bindPlayer = new Intent(app, AudioPlayerService.class);
        // Each service is registered for its bind intent before any screen binds, so bindService
        // gets the real binder.
        player = Robolectric.buildService(AudioPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindPlayer,
                new ComponentName(app, AudioPlayerService.class), player.get().onBind(bindPlayer));
        Intent bindHub = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE").setPackage(app.getPackageName());
        hub = Robolectric.buildService(PlayerManagerService.class).create();
        IBinder binder = hub.get().onBind(bindHub);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindHub,
                new ComponentName(app, PlayerManagerService.class), binder);
        controller = IMediaController.Stub.asInterface(binder);
        // The title comes from the item change and is only recorded as started when playback
        // begins.
        controller.addCallback(new MediaStatusListener.Stub() {
            private String title;

            @Override
            public void onItemChanged(AudioItem item) {
                title = item.getTitle();
            }

            @Override
            public void onStarted2() {
                started.add(title);
            }
        });
        // the voice service, which binds the player hub as it starts
        recognition = Robolectric.buildService(RecognitionService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        Intent bindRecognition = RecognitionHelper.buildRecognitionIntent(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindRecognition,
                new ComponentName(app, RecognitionService.class), recognition.get().onBind(bindRecognition));
        // the speech SDK is up before the user speaks, as some time after the app's start
        for (int i = 0; i < 300 && !ReflectionHelpers.<Boolean>getField(recognition.get(), "serviceReady"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // Services go before the static resets, so no callback re-creates state that was just
        // cleared.
        recognition.destroy();
        hub.destroy();
        player.destroy();
        VUIActivityTest.endSpeechPlayback();
        // Singletons outlive a test; resetting them makes the next test start them fresh.
        ReflectionHelpers.setField(ContactManager.getInstance(), "initialized", false);
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** One program of the album as the speech cloud lists it; its stream is a minute long. */
    private static JSONObject track(String id, String title) throws Exception {
        String url = "http://127.0.0.1/fm/" + id + ".mp3";
        // Without registered media info the shadow player refuses the URL; 60000 ms long with no
        // preparing delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return new JSONObject().put("audio", new JSONObject().put("stream", new JSONObject().put("url", url)))
                .put("image", new JSONObject().put("sources", new JSONArray().put(new JSONObject().put("url", ""))))
                .put("selfData", new JSONObject().put("sShowName", title).put("sAnchor", "小北")
                        .put("sAlbum", "睡前故事").put("sSource", "fm"));
    }

    /**
     * Depth-first, root included; returns the first match in child order.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the player to start the track of that title, and checks its place in the list. */
    private void waitUntilPlaying(String title, int index) throws Exception {
        // Up to 600 rounds of 50 ms looper time and 10 ms sleep.
        for (int i = 0; i < 600 && !started.contains(title); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Removed once found, so a later wait for the same title needs a new start of that track.
        assertTrue(started.toString(), started.remove(title));
        assertTrue(controller.isPlaying());
        assertEquals(index, controller.getPlayIndex());
    }

    /**
     * A spoken request heard as an FM album's name (the speech SDK stand-in given its result) shows
     * the radio card and plays the album; its album page opens, and two tracks tapped one after
     * the other play.
     */
    @Test
    public void aSpokenAlbumOpensItsTracksAndTappedTracksPlay() throws Exception {
        // The heard text and its understanding are set before speakOnce and before the screen
        // starts, so the first recognition uses them.
        AisdkStandIn.hearNext("我想听睡前故事");
        AisdkStandIn.understand("我想听睡前故事", new JSONObject().put("service", "fm").put("operation", "search_album")
                .put("data", new JSONObject()
                        .put("globalInfo", new JSONObject().put("selfData", new JSONObject().put("displayFormat", 1)))
                        .put("listItems", new JSONArray().put(track("t1", "灯塔")).put(track("t2", "狐狸和月亮"))))
                .toString());
        VUIActivityTest.speakOnce();
        screen = Robolectric.buildActivity(VUIActivity.class, new Intent("com.mivaro.aiheadset.action.VOICE_RECOGNITION")
                .setPackage(app.getPackageName())).setup();

        NetFmMultipleCard card = null;
        for (int i = 0; i < 600 && card == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            View list = screen.get().recyclerView;
            // Laid out by hand each round so the RecyclerView creates its card views; 4000 px tall
            // so every card fits.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            card = find(list, NetFmMultipleCard.class);
        }
        assertTrue(card != null);
        // the album the request found plays once its announcement is spoken
        waitUntilPlaying("灯塔", 0);
        // The first album cell of the card opens the album's track list.
        card.findViewById(R.id.fl_root0).performClick();

        Activity tracks = MineHelpScreensTest.open(shadowOf(app).getNextStartedActivity());
        assertTrue(tracks instanceof AlbumDetailActivity);
        ListView rows = tracks.findViewById(R.id.lv_album_tracks);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("狐狸和月亮", rows.getAdapter().getItem(1));

        // Position 1 is the second track; playback must then report play index 1.
        rows.performItemClick(null, 1, 1);
        waitUntilPlaying("狐狸和月亮", 1);
        rows.performItemClick(null, 0, 0);
        // The first track plays again after the second, which is why waitUntilPlaying removes the
        // title it found.
        waitUntilPlaying("灯塔", 0);
    }
}
