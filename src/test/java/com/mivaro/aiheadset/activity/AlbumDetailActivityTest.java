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
import com.mivaro.player.PlayerManagerService;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.impl.AudioPlayerService;
import com.mivaro.player.impl.QQMusicPlayingController;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.audio.NetFMInfo;
import com.mivaro.voicecontroller.bean.audio.NetFMSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.mivaro.aiheadset.contact.ContactManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The voice screen's radio (FM) card: a tapped album opens its tracks (ALBUM_DETAIL_ACTIVITY), and a
 * tapped track plays that track of the list through the player service.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {

    private Application app;
    private ServiceController<RecognitionService> recognition;
    private ServiceController<PlayerManagerService> hub;
    private ServiceController<AudioPlayerService> player;
    private IMediaController controller;
    private ActivityController<VUIActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS);
        // the services the screens bind, as the app starts them
        recognition = Robolectric.buildService(RecognitionService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        Intent bindRecognition = RecognitionHelper.buildRecognitionIntent(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindRecognition,
                new ComponentName(app, RecognitionService.class), recognition.get().onBind(bindRecognition));
        Intent bindPlayer = new Intent(app, AudioPlayerService.class);
        player = Robolectric.buildService(AudioPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindPlayer,
                new ComponentName(app, AudioPlayerService.class), player.get().onBind(bindPlayer));
        Intent bindHub = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE").setPackage(app.getPackageName());
        hub = Robolectric.buildService(PlayerManagerService.class).create();
        IBinder binder = hub.get().onBind(bindHub);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindHub,
                new ComponentName(app, PlayerManagerService.class), binder);
        controller = IMediaController.Stub.asInterface(binder);
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        recognition.destroy();
        hub.destroy();
        player.destroy();
        ReflectionHelpers.setField(ContactManager.getInstance(), "initialized", false);
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static NetFMInfo track(String id, String title) {
        NetFMInfo info = new NetFMInfo();
        info.setId(id);
        info.setTitle(title);
        info.setAlbum("Night stories");
        info.setPlayUrl("http://127.0.0.1/fm/" + id + ".mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(info.getPlayUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return info;
    }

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

    @Test
    public void aRadioAlbumOpensItsTracksAndATappedTrackPlays() throws Exception {
        screen = Robolectric.buildActivity(VUIActivity.class, new Intent("com.mivaro.aiheadset.action.TEXT_REQUEST")
                .setPackage(app.getPackageName()).putExtra("text", "我想听故事")).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // the service's card listener with one radio album, as the audio handlers show a found album set
        NetFMSet album = new NetFMSet();
        album.setId("set-1");
        album.setAlbum("Night stories");
        album.add(track("t1", "The lighthouse"));
        album.add(track("t2", "The fox and the moon"));
        AudioInfoList<NetFMSet> sets = new AudioInfoList<>();
        sets.setId("sets");
        sets.add(album);
        AudioList topic = new AudioList();
        topic.setId("sets");
        recognition.get().showAudioList(topic, sets);

        NetFmMultipleCard card = null;
        for (int i = 0; i < 100 && card == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View list = screen.get().recyclerView;
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            card = find(list, NetFmMultipleCard.class);
        }
        assertTrue(card != null);
        card.findViewById(R.id.fl_root0).performClick();

        Activity tracks = MineHelpScreensTest.open(shadowOf(app).getNextStartedActivity());
        assertTrue(tracks instanceof AlbumDetailActivity);
        ListView rows = tracks.findViewById(R.id.lv_album_tracks);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("The fox and the moon", rows.getAdapter().getItem(1));

        rows.performItemClick(null, 1, 1);
        for (int i = 0; i < 600 && !controller.isPlaying(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(controller.isPlaying());
        assertEquals(1, controller.getPlayIndex());
        assertEquals("The fox and the moon", controller.getPlayList().get(1).getTitle());
    }
}
