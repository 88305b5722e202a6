package com.mivaro.aiheadset.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.IMediaController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.activity.MediaPlayerActivity;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.manager.HistoryManager;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.player.impl.QQMusicPlayingController;
import com.mivaro.player.impl.AudioPlayerService;
import com.mivaro.player.stub.AudioServer;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * PLAYER-CLOUD-11 / HEADSET-UI-3: the Audio tab of Discovery shows the navigation blocks of the
 * AudioServer stand-in, and its search lists the programs whose title holds the word; an album's
 * programs play through the playback hub once logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryAudioFragmentTest {

    private AudioServer server;
    private BoundServices services;
    private ActivityController<MainActivity> screen;
    private ServiceController<AudioPlayerService> player;

    @Before
    public void setUp() throws Exception {
        server = new AudioServer();
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", server.base()));
        // what the recognition service does at start-up
        PageTemplateManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // the shop image facade gives Glide its view tag id once, before any image is loaded into a
        // view (the chat and card screens use it; Glide refuses it after a first load)
        Meteor.get();
        services = new BoundServices("com.mivaro.aiheadset.action.PLAYER_SERVICE");
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.destroy();
        }
        services.destroy();
        if (player != null) {
            player.destroy();
            // the hub stored the played programs as history, in a store kept for the process: once
            // the stores are written (a load queues behind them), the next test opens its own
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch written = new CountDownLatch(1);
            HistoryManager.getInstance().load(new HistoryManager.HistoryCallback<AudioHistoryBean>() {
                @Override
                public void onLoaded(List<AudioHistoryBean> t) {
                    written.countDown();
                }

                @Override
                public void onEmpty() {
                    written.countDown();
                }
            });
            written.await(60, TimeUnit.SECONDS);
            Field store = Class.forName("com.mivaro.aiheadset.playhistory.manager.AudioHistoryStore").getDeclaredField("instance");
            store.setAccessible(true);
            store.set(null, null);
        }
        SuningCaller.getInstance().setHttpUrlModifier(null);
        server.stop();
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the guard against double taps keeps the last tap's time process-wide
        Field lastClick = DoubleClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject program(String id, String title) throws Exception {
        return new JSONObject().put("id", id).put("third_id", "t" + id).put("title", title).put("img", "")
                .put("source_code", "10004").put("description", title + " story").put("source_name", "Tales")
                .put("filePath", "http://127.0.0.1/tale.mp3");
    }

    private void serveOneAlbumBlock() throws Exception {
        JSONObject element = new JSONObject().put("element_title", "The Fox").put("recommend_pic", "")
                .put("linkPackage", new JSONObject().put("action_type", "1")
                        .put("action_para", new JSONObject().put("programId", "7")));
        JSONObject screenBlock = new JSONObject().put("action_type", "1").put("fr_style", "3").put("screen_type", "1")
                .put("subtitle", "").put("is_resource_relative", 0).put("screen_name", "Bedtime stories")
                .put("linkPackage", new JSONObject())
                .put("list_navigation_block", new JSONArray().put(new JSONObject().put("block_index", 0)
                        .put("list_block_element", new JSONArray().put(element))));
        server.setNavigationPage(new JSONObject().put("list_navigation_screen", new JSONArray().put(screenBlock)));
    }

    private MainActivity openAudioTab() throws Exception {
        Intent open = new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_AUDIO")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        screen = Robolectric.buildActivity(MainActivity.class, open).setup();
        MainActivity activity = screen.get();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Bedtime stories"));
        return activity;
    }

    @Test
    public void audioTabShowsBlocksAndSearchListsPrograms() throws Exception {
        serveOneAlbumBlock();
        server.addProgram(1, program("7", "The Fox"));
        server.addProgram(1, program("8", "Fox and Crow"));
        server.addProgram(1, program("9", "The Moon"));

        MainActivity activity = openAudioTab();
        RecyclerView blocks = activity.findViewById(R.id.find_audio_navigation_rv);
        assertEquals(1, blocks.getAdapter().getItemCount());

        activity.findViewById(R.id.audio_navigatin_search).performClick();
        waitFor(() -> activity.getFragmentStack().size() == 1);
        AudioSearchFragment search = (AudioSearchFragment) activity.getFragmentStack().get(0);
        EditText box = search.getView().findViewById(R.id.et_search_bar);
        box.setText("Fox");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.getView().findViewById(R.id.recycler_view);
        waitFor(() -> shows(search.getView(), "Fox and Crow"));
        assertTrue(shows(search.getView(), "The Fox"));
        assertTrue(!shows(search.getView(), "The Moon"));
        assertEquals(View.VISIBLE, results.getVisibility());
    }

    private AudioDetailFragment openAlbum() throws Exception {
        serveOneAlbumBlock();
        server.addAlbum(new JSONObject().put("id", 7).put("img", "").put("title", "Fox tales").put("sourceCode", "10002")
                .put("source", "Tales").put("sub_title", "").put("third_id", "70").put("finish", "1")
                .put("fr_program_type", 0).put("list_figure", new JSONArray().put(new JSONObject()
                        .put("title", "Reader").put("third_people_id", "p1"))));
        server.addProgram(7, program("71", "Chapter one"));
        server.addProgram(7, program("72", "Chapter two"));

        MainActivity activity = openAudioTab();
        RecyclerView blocks = activity.findViewById(R.id.find_audio_navigation_rv);
        blocks.getChildAt(0).findViewById(R.id.item_audio_navigation_photo_iv).performClick();
        waitFor(() -> activity.getFragmentStack().size() == 1);
        AudioDetailFragment detail = (AudioDetailFragment) activity.getFragmentStack().get(0);
        waitFor(() -> detail.getView() != null && shows(detail.getView(), "Chapter two"));
        // a while after the tap on the album: DoubleClickGuard drops a tap within its interval of the last
        Thread.sleep(1100);
        return detail;
    }

    /** HEADSET-UI-3: tapping the block's album opens its programs; tapping one logged out asks for a login first. */
    @Test
    @Config(qualifiers = "w360dp-h1000dp") // a screen tall enough for the album header and its list
    public void albumOpensItsProgramsAndPlayingAsksForLogin() throws Exception {
        AudioDetailFragment detail = openAlbum();
        MainActivity activity = screen.get();
        RecyclerView programs = detail.getView().findViewById(R.id.audio_detail_information_rv);
        programs.getChildAt(1).findViewById(R.id.audio_program_list_rl).performClick();
        assertEquals(activity.getString(R.string.audio_play_need_login), ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
        assertFalse(IMediaController.Stub.asInterface(services.binder(0)).isPlaying());
    }

    /** HEADSET-UI-3 logged in: a program of the album plays through the hub; tapping it again opens the player. */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void loggedInAProgramPlaysAndTappingItAgainOpensThePlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/tale.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the stream player, as the hub binds it by class
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerService.class);
        player = Robolectric.buildService(AudioPlayerService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class), player.get().onBind(bind));
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        try {
            AudioDetailFragment detail = openAlbum();
            MainActivity activity = screen.get();
            RecyclerView programs = detail.getView().findViewById(R.id.audio_detail_information_rv);
            View row = rowOf(programs, "Chapter two");
            row.findViewById(R.id.audio_program_list_rl).performClick();
            IMediaController hub = IMediaController.Stub.asInterface(services.binder(0));
            waitFor(() -> {
                try {
                    return hub.isPlaying() && hub.getPlayIndex() == 1;
                } catch (Exception e) {
                    return false;
                }
            });
            assertEquals("Chapter two", hub.getPlayList().get(1).getTitle());
            assertEquals(null, shadowOf(activity).getNextStartedActivity());

            Thread.sleep(1100);
            rowOf(programs, "Chapter two").findViewById(R.id.audio_program_list_rl).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(MediaPlayerActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            SuningAuthManager.getInstance().getUserService().setLoginState(false);
        }
    }

    private static View rowOf(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }
}
