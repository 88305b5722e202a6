package com.mivaro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.impl.AudioPlayerService;
import com.mivaro.player.impl.QQMusicPlayingController;
import com.mivaro.player.impl.QTPlayerService;
import com.mivaro.player.util.AudioUrlFactory;
import com.tencent.qqmusic.third.api.QQMusicApiService;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.PlayState;

import com.mivaro.aiheadset.utils.GlobalDataStore;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.player.stub.AudioServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.RadioApiServer;

/**
 * The playback hub, bound as its clients bind it, routing a list by its first item's type to the
 * local stream player, the QingTing radio player or the QQ Music app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerManagerServiceTest.ShadowSpeedMediaPlayer.class)
public class PlayerManagerServiceTest {

    /** Robolectric's MediaPlayer keeps no playback speed; the player reads and sets it. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private IMediaController controller;
    private AudioServer server;

    private final MediaStatusListener listener = new MediaStatusListener.Stub() {
        @Override
        public void onItemChanged(AudioItem item) {
            events.add("item " + item.getTitle());
        }

        @Override
        public void onListChanged(AudioList list) {
            events.add("list " + list.size());
        }

        @Override
        public void onStarted2() {
            events.add("started");
        }

        @Override
        public void onVolumeChanged(int error) {
            events.add("error " + error);
        }

        @Override
        public void onPaused() {
            events.add("paused");
        }
    };

    /** Starts a service as the system would, answering binds made with this intent. */
    private <T extends android.app.Service> T host(Class<T> type, Intent intent) {
        ServiceController<T> service = Robolectric.buildService(type).create();
        services.add(service);
        IBinder binder = service.get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
        return service.get();
    }

    @Before
    public void bindHub() throws Exception {
        server = new AudioServer();
        for (int i = 0; i < 22; i++) {
            server.addProgram(3, new JSONObject().put("id", String.valueOf(i)).put("third_id", "t" + i)
                    .put("title", "program " + i).put("img", "").put("source_code", "10004")
                    .put("filePath", "http://127.0.0.1/news.mp3"));
        }
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/news.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        host(AudioPlayerService.class, new Intent(app, AudioPlayerService.class));
        ServiceController<PlayerManagerService> hub = Robolectric.buildService(PlayerManagerService.class).create();
        services.add(hub);
        controller = IMediaController.Stub.asInterface(hub.get().onBind(new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE")));
        controller.addCallback(listener);
    }

    @After
    public void unbind() throws Exception {
        // a page request still under way answers this test's service, not a later test's looper
        okhttp3.OkHttpClient pages = org.robolectric.util.ReflectionHelpers.getField(com.mivaro.player.http.HttpClient2.getInstance(), "client");
        waitUntil(() -> pages.dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).destroy();
        }
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static AudioList listOf(AudioItem item) {
        AudioList list = new AudioList();
        list.add(item);
        return list;
    }

    private static AudioItem item(AudioType type, String title, String id, String playUrl) {
        AudioItem item = new AudioItem();
        item.setType(type);
        item.setTitle(title);
        item.setId(id);
        item.setPlayUrl(playUrl);
        return item;
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void streamListPlaysOnTheLocalPlayerLoadsItsNextPageAndPausesWhenTheHeadsetIsUnplugged() throws Exception {
        AudioItem first = item(AudioType.TYPE_LT_URL, "program 0",
                AudioUrlFactory.buildId(3, 10004, "0", "t0", 0, 1, 22, 0, ""), "http://127.0.0.1/news.mp3");
        first.setAlbum("热门");
        controller.playList(listOf(first), 0);
        waitUntil(() -> events.contains("started"));
        assertTrue(events.contains("item program 0"));
        // the last item of the list is playing: the next page (program 21) is appended
        waitUntil(() -> events.contains("list 2"));
        assertEquals("program 21", controller.getPlayList().get(1).getTitle());
        assertTrue(controller.isPlaying());
        assertEquals(0, controller.getPlayIndex());
        // the item was handed on as a played program of type 6
        Intent upload = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.mivaro.aiheadset.action.ACTION_UPLOAD_PERSON_DATA".equals(i.getAction()))
                .findFirst().orElse(null);
        assertNotNull(upload);
        assertEquals(6, upload.getIntExtra("type", 0));

        // loop mode and speed go to the player and come back as the hub's own
        controller.setPlayMode(LoopMode.LIST.ordinal());
        waitUntil(() -> controller.getBufferPercent() == LoopMode.LIST.ordinal());
        controller.setDataSource("X 1.5");
        waitUntil(() -> "X 1.5".equals(controller.getCurrentUrl()));

        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        waitUntil(() -> events.contains("paused"));
        assertTrue(!controller.isPlaying());
    }

    @Test
    public void aRestartedHubRestoresTheLastListWithoutPlayingIt() throws Exception {
        controller.playList(listOf(item(AudioType.TYPE_NEWS, "morning news", "n1", "http://127.0.0.1/news.mp3")), 0);
        waitUntil(() -> events.contains("started"));
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).destroy();
        }
        services.clear();

        host(AudioPlayerService.class, new Intent(app, AudioPlayerService.class));
        ServiceController<PlayerManagerService> hub = Robolectric.buildService(PlayerManagerService.class).create();
        services.add(hub);
        IMediaController restarted = IMediaController.Stub.asInterface(hub.get().onBind(new Intent()));
        waitUntil(() -> restarted.getPlayList() != null && restarted.getPlayList().size() == 1);
        assertEquals("morning news", restarted.getPlayList().get(0).getTitle());
        assertTrue(!restarted.isPlaying());
    }

    /** As the album screen resumes a program: the list is played from the offset it is given. */
    @Test
    public void aListPlayedFromAnOffsetStartsThere() throws Exception {
        controller.playListFrom(listOf(item(AudioType.TYPE_NEWS, "morning news", "n1", "http://127.0.0.1/news.mp3")), 0, 30000);
        waitUntil(() -> events.contains("started"));
        assertTrue(String.valueOf(controller.getCurrentPosition()), controller.getCurrentPosition() >= 30000);
    }

    /** Random mode: deleting the playing first item of two plays the one left. */
    @Test
    public void deletingThePlayingFirstOfTwoInRandomModePlaysTheOther() throws Exception {
        AudioList list = listOf(item(AudioType.TYPE_NEWS, "morning news", "n1", "http://127.0.0.1/news.mp3"));
        list.add(item(AudioType.TYPE_NEWS, "evening news", "n2", "http://127.0.0.1/news.mp3"));
        controller.playList(list, 0);
        waitUntil(() -> events.contains("started"));
        controller.setPlayMode(LoopMode.RANDOM.ordinal());
        waitUntil(() -> controller.getBufferPercent() == LoopMode.RANDOM.ordinal());

        controller.delete(0);
        waitUntil(() -> events.contains("item evening news"));
        assertEquals(1, controller.getPlayList().size());
        assertEquals(0, controller.getPlayIndex());
    }

    @Test
    public void thirdPartyItemsGetTheirAddressFromTheServerAndOneWithoutIsSkipped() throws Exception {
        AudioList list = new AudioList();
        list.add(item(AudioType.TYPE_THIRD_URL, "gone", AudioUrlFactory.buildId(3, 10002, "90", "t90", 0, 1, 2, 0, ""), null));
        list.add(item(AudioType.TYPE_THIRD_URL, "program 5", AudioUrlFactory.buildId(3, 10002, "5", "t5", 0, 1, 2, 0, ""), null));
        controller.playList(list, 0);
        waitUntil(() -> events.contains("started"));
        assertEquals(1, controller.getPlayIndex());
        assertEquals("http://127.0.0.1/news.mp3", controller.getPlayList().get(1).getPlayUrl());
        // the first, which the server has no address for, was tried and passed over
        assertTrue(events.contains("item gone"));
        assertEquals(null, controller.getPlayList().get(0).getPlayUrl());
    }

    @Test
    public void radioListPlaysOnTheQingTingPlayer() throws Exception {
        RadioApiServer server = new RadioApiServer(new File("stubs/data/radio-api.json"));
        String defaultBaseUrl = fm.qingting.qtsdk.net.ApiConfig.baseUrl;
        fm.qingting.qtsdk.net.ApiConfig.baseUrl = server.start(0);
        try {
            host(fm.qingting.open.player.QTPlayerService.class, new Intent(app, fm.qingting.open.player.QTPlayerService.class));
            host(QTPlayerService.class, new Intent(app, QTPlayerService.class).setPackage(app.getPackageName()));
            controller.playList(listOf(item(AudioType.TYPE_QT_FM, "radio",
                    AudioUrlFactory.buildQtId(1, 386, 0, 0, 1, 1, 0, ""), null)), 0);
            waitUntil(() -> events.contains("started"));
            assertTrue(events.contains("item radio"));
            assertEquals("radio", controller.getPlayList().get(0).getTitle());
            // media keys: skipping needs a login, else a spoken hint; pausing does not
            GlobalDataStore.getInstance().put("isLoginSuccess", false);
            Intent key = new Intent("com.mivaro.aiheadset.action.ACTION_ON_MEDIA_BUTTON_CLICK").setPackage(app.getPackageName());
            app.sendBroadcast(new Intent(key).putExtra("keycode", KeyEvent.KEYCODE_MEDIA_NEXT));
            ShadowLooper.idleMainLooper();
            Intent tts = shadowOf(app).getNextStartedService();
            while (tts != null && !"com.mivaro.aiheadset.action.PLAY_TTS".equals(tts.getAction())) {
                tts = shadowOf(app).getNextStartedService();
            }
            assertNotNull(tts);
            assertEquals(app.getString(R.string.play_no_login_hint), tts.getStringExtra("tts_text"));
            app.sendBroadcast(new Intent(key).putExtra("keycode", KeyEvent.KEYCODE_MEDIA_PAUSE));
            waitUntil(() -> events.contains("paused"));
        } finally {
            fm.qingting.qtsdk.player.QTPlayerManager.unbind();
            server.stop();
            fm.qingting.qtsdk.net.ApiConfig.baseUrl = defaultBaseUrl;
        }
    }

    /** Crosses a process boundary the way the bound music app's binder does. */
    private static class RemoteBinder extends Binder {
        private final IBinder target;

        RemoteBinder(IBinder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return target.transact(code, data, reply, flags);
        }
    }

    @Test
    public void musicListIsHandedToQQMusic() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.qqmusic";
        info.versionCode = 1000;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService").setPackage("com.tencent.qqmusic");
        ServiceController<QQMusicApiService> musicApp = Robolectric.buildService(QQMusicApiService.class).create();
        services.add(musicApp);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.tencent.qqmusic", QQMusicApiService.class.getName()),
                new RemoteBinder(musicApp.get().onBind(intent)));
        AudioList list = new AudioList();
        list.add(item(AudioType.TYPE_MUSIC, "song one", "1001", null));
        list.add(item(AudioType.TYPE_MUSIC, "song two", "1002", null));

        controller.playList(list, 1);
        waitUntil(() -> events.contains("list 2"));
        // the music app plays the list from the second song, and the hub reads its place there
        IQQMusicApi api = IQQMusicApi.Stub.asInterface(musicApp.get().onBind(intent));
        assertEquals(PlayState.STARTED, api.execute("getPlaybackState", null).getInt("data"));
        assertEquals("1002|0", new JSONObject(api.execute("getCurrentSong", null).getString("data")).getString("id"));
        assertEquals(1, controller.getPlayIndex());
        assertEquals("song two", controller.getPlayList().get(1).getTitle());
    }
}
