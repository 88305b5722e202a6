package com.mivaro.aiheadset.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.player.IMediaController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.FirstUseGuide;
import com.mivaro.aiheadset.Touch;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.activity.MediaPlayerActivity;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.playhistory.manager.HistoryManager;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.player.impl.QQMusicPlayingController;
import com.mivaro.player.impl.AudioPlayerService;
import com.mivaro.player.stub.AudioServer;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.cloud.stub.CloudServer;

import io.reactivex.plugins.RxJavaPlugins;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The Audio tab of Discovery shows the navigation blocks of the
 * AudioServer stand-in, and its search lists the programs whose title holds the word; an album's
 * programs play through the playback hub once logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryAudioFragmentTest {

    private AudioServer server;
    private BoundServices services;
    private ActivityController<MainActivity> screen;
    private ServiceController<AudioPlayerService> player;
    /** Whether the test played or stored programs, which the history store keeps for the process. */
    private boolean history;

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
        }
        if (player != null || history) {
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
            for (String name : new String[] {"AudioHistoryStore", "MusicHistoryStore"}) {
                Field store = Class.forName("com.mivaro.aiheadset.playhistory.manager." + name).getDeclaredField("instance");
                store.setAccessible(true);
                store.set(null, null);
            }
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
        serveBlock("1", new JSONObject());
    }

    /** One block of the album 7; a link of action 3, 4 or 5 gives it a "more" entry. */
    private void serveBlock(String actionType, JSONObject link) throws Exception {
        JSONObject element = new JSONObject().put("element_title", "The Fox").put("recommend_pic", "")
                .put("linkPackage", new JSONObject().put("action_type", "1")
                        .put("action_para", new JSONObject().put("programId", "7")));
        JSONObject screenBlock = new JSONObject().put("action_type", actionType).put("fr_style", "3").put("screen_type", "1")
                .put("subtitle", "").put("is_resource_relative", link.length() > 0 ? 1 : 0).put("screen_name", "Bedtime stories")
                .put("linkPackage", link)
                .put("list_navigation_block", new JSONArray().put(new JSONObject().put("block_index", 0)
                        .put("list_block_element", new JSONArray().put(element))));
        server.setNavigationPage(new JSONObject().put("list_navigation_screen", new JSONArray().put(screenBlock)));
    }

    /** A program played before, kept by the play history. */
    private void savePlayedProgram() {
        AudioHistoryBean played = new AudioHistoryBean();
        played.setProgramId(7);
        played.setProgramTitle("The Fox");
        played.setCurChannelTitle("Fox tales");
        played.setImageUrl("");
        played.setTime(System.currentTimeMillis());
        history = true;
        HistoryManager.getInstance().save(played);
    }

    private MainActivity openAudioTab() throws Exception {
        Intent open = new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_AUDIO")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        screen = Robolectric.buildActivity(MainActivity.class, open).setup();
        MainActivity activity = screen.get();
        waitFor(() -> shows(activity.getWindow().getDecorView(), "Bedtime stories"));
        return activity;
    }

    /**
     * At a phone's size, with blocks and a program played before, each control of the
     * Audio page is reached by a touch; 更多 of the recently played opens their page.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void audioPageControlsCanBeTouched() throws Exception {
        serveOneAlbumBlock();
        savePlayedProgram();

        MainActivity activity = openAudioTab();
        waitFor(() -> activity.findViewById(R.id.find_audio_lately_more_li).isShown());
        FirstUseGuide.tapAway(activity);
        Touch.check(activity);

        Touch.tap(activity.findViewById(R.id.find_audio_lately_more_li));
        waitFor(() -> activity.getFragmentStack().size() == 1);
        assertTrue(activity.getFragmentStack().get(0) instanceof RecentPlayedFragment);
    }

    /**
     * Logged out, the favourite button of a played program and of a played song each ask for a
     * login, which starts 1.5 s later: the played list left before then starts none, and nothing
     * throws.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void playedListLeftBeforeItsLoginStartsNoLogin() throws Exception {
        serveOneAlbumBlock();
        savePlayedProgram();
        MusicHistoryBean song = new MusicHistoryBean();
        song.setSongId(8);
        song.setSongName("Fox song");
        song.setTime(System.currentTimeMillis());
        HistoryManager.getInstance().save(song);

        MainActivity activity = openAudioTab();
        waitFor(() -> activity.findViewById(R.id.find_audio_lately_more_li).isShown());
        FirstUseGuide.tapAway(activity);
        Touch.tap(activity.findViewById(R.id.find_audio_lately_more_li));
        waitFor(() -> activity.getFragmentStack().size() == 1);
        Fragment page = activity.getFragmentStack().get(0);
        // the pager's scroll to a tapped tab moves on as the window is drawn (Robolectric draws nothing by itself)
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (Class<?> tab : new Class<?>[] {RecentPlayedAudioFragment.class, RecentPlayedMusicFragment.class}) {
            if (tab == RecentPlayedMusicFragment.class) {
                TabLayout tabs = page.getView().findViewById(R.id.tab_layout);
                Touch.tap((View) tabs.getTabAt(0).getCustomView().getParent());
            }
            Fragment list = null;
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(child)) {
                    list = child;
                }
            }
            RecyclerView rows = list.getView().findViewById(R.id.rv_content_list);
            int[] at = new int[2];
            waitFor(() -> {
                window.draw(canvas);
                RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
                if (row == null || !row.itemView.isShown()) {
                    return false;
                }
                row.itemView.getLocationInWindow(at);
                return at[0] == 0;
            });
            ShadowToast.reset();
            Touch.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more));
            assertEquals(activity.getString(R.string.need_login), ShadowToast.getTextOfLatestToast());
        }

        Touch.tap(page.getView().findViewById(R.id.btn_back));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, activity.getFragmentStack().size());
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(LoginManager.ACTION_LOGIN.equals(started.getAction()));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void audioTabShowsBlocksAndSearchListsPrograms() throws Exception {
        serveOneAlbumBlock();
        server.addProgram(1, program("7", "The Fox"));
        server.addProgram(1, program("8", "Fox and Crow"));
        server.addProgram(1, program("9", "The Moon"));

        MainActivity activity = openAudioTab();
        RecyclerView blocks = activity.findViewById(R.id.find_audio_navigation_rv);
        assertEquals(1, blocks.getAdapter().getItemCount());

        FirstUseGuide.tapAway(activity);
        Touch.tap(activity.findViewById(R.id.audio_navigatin_search));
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

    /** With 50 searched words kept, two more searches keep the newest 50, the last search first. */
    @Test
    public void searchHistoryPastFiftyKeepsTheNewestFirst() throws Exception {
        serveOneAlbumBlock();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            words.add("word" + i);
        }
        HeadsetPrefs.putStringList(RuntimeEnvironment.getApplication(), "preference_audio_name", "preference_search_key", words);
        MainActivity activity = openAudioTab();
        FirstUseGuide.tapAway(activity);
        Touch.tap(activity.findViewById(R.id.audio_navigatin_search));
        waitFor(() -> activity.getFragmentStack().size() == 1);
        AudioSearchFragment search = (AudioSearchFragment) activity.getFragmentStack().get(0);
        EditText box = search.getView().findViewById(R.id.et_search_bar);
        for (String word : new String[] {"Fox", "Moon"}) {
            box.setText(word);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        List<String> saved = HeadsetPrefs.getStringList(activity, "preference_audio_name", "preference_search_key");
        assertEquals(50, saved.size());
        assertEquals(Arrays.asList("Moon", "Fox", "word0"), saved.subList(0, 3));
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

    /** Tapping the block's album opens its programs; tapping one logged out asks for a login first. */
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

    /** Logged in: a program of the album plays through the hub; tapping it again opens the player. */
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
        // the play reports go to the backend stand-in
        CloudServer cloud = new CloudServer(ApiUrls.appKey, RuntimeEnvironment.getApplication().getPackageName(), "");
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example/api/opData", cloud.base() + "/api/opData")
                .replace("https://earphone-api.vendor.example", server.base()));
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
            // the play is reported (a program of an album: optype 2) and kept
            waitFor(() -> cloud.playReports().length() == 1);
            assertEquals(2, cloud.playReports().getJSONObject(0).getInt("optype"));
            assertEquals("Chapter two", cloud.playReports().getJSONObject(0).getJSONObject("data").getString("mediaName"));

            Thread.sleep(1100);
            rowOf(programs, "Chapter two").findViewById(R.id.audio_program_list_rl).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(MediaPlayerActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            SuningAuthManager.getInstance().getUserService().setLoginState(false);
            cloud.stop();
        }
    }

    /** The Audio tab's block of the link, and the tap on its "more" entry: the page it opens. */
    private Fragment openMore(String actionType, String paraKey, String paraValue) throws Exception {
        serveBlock(actionType, new JSONObject().put("action_type", actionType).put("action_para", new JSONObject().put(paraKey, paraValue)));
        MainActivity activity = openAudioTab();
        RecyclerView blocks = activity.findViewById(R.id.find_audio_navigation_rv);
        blocks.getChildAt(0).findViewById(R.id.item_audio_navigation_more_li).performClick();
        waitFor(() -> activity.getFragmentStack().size() == 1);
        return activity.getFragmentStack().get(0);
    }

    private void addStories() throws Exception {
        server.addProgram(5, program("7", "The Fox").put("sub_type", "童话").put("play", 5).put("publish_time", "2024-01-02"));
        server.addProgram(5, program("8", "Fox and Crow").put("sub_type", "寓言").put("play", 50).put("publish_time", "2024-01-01"));
        server.addProgram(5, program("9", "The Moon").put("sub_type", "童话").put("play", 9).put("publish_time", "2024-01-03"));
    }

    /** A topic's "more" page lists the topic's programs, and no others. */
    @Test
    public void topicMorePageListsItsPrograms() throws Exception {
        addStories();
        server.setTopic("t1", "8", "9");
        Fragment page = openMore("3", "topicId", "t1");
        assertTrue(page instanceof AudioMoreSpecialFragment);
        waitFor(() -> shows(page.getView(), "Fox and Crow") && shows(page.getView(), "The Moon"));
        assertFalse(shows(page.getView(), "The Fox"));
    }

    /** A ranking's "more" page lists its programs, the most played first. */
    @Test
    public void rankingMorePageListsItsProgramsMostPlayedFirst() throws Exception {
        addStories();
        server.setRanking("r1", "7", "8");
        Fragment page = openMore("4", "rankingListId", "r1");
        assertTrue(page instanceof AudioMoreRankingFragment);
        RecyclerView list = page.getView().findViewById(R.id.audio_more_list_rv);
        waitFor(() -> list.getChildCount() > 1 && shows(list.getChildAt(1), "The Fox"));
        assertTrue(shows(list.getChildAt(0), "Fox and Crow"));
    }

    /** A ranking the backend does not hold: its page shows the load failure. */
    @Test
    public void unknownRankingShowsTheLoadFailure() throws Exception {
        Fragment page = openMore("4", "rankingListId", "r9");
        waitFor(() -> shows(page.getView(), page.getString(R.string.audio_error_title_load_fail)));
    }

    /** A program type's "more" page has a tab per sub type; the first (全部) lists all, the others theirs. */
    @Test
    public void classificationMorePageListsEachSubType() throws Exception {
        addStories();
        Fragment page = openMore("5", "programType", "5");
        assertTrue(page instanceof AudioMoreClassificationFragment);
        waitFor(() -> shows(page.getView(), "The Moon") && shows(page.getView(), "Fox and Crow"));
        TabLayout tabs = page.getView().findViewById(R.id.layout_audio_more_type_tl);
        assertEquals("寓言", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        ViewPager pager = page.getView().findViewById(R.id.layout_audio_more_vp);
        waitFor(() -> pager.getCurrentItem() == 2);
        View fables = ((AudioMoreClassificationListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2)).getView();
        waitFor(() -> fables != null && shows(fables, "Fox and Crow"));
        assertFalse(shows(fables, "The Fox"));
    }

    /** The news type's "more" page lists its items under 热门, the newest first. */
    @Test
    public void newsMorePageListsItsItems() throws Exception {
        server.addProgram(37, program("31", "Morning news").put("publish_time", "2024-05-01 08:00:00"));
        server.addProgram(37, program("32", "Evening news").put("publish_time", "2024-05-01 20:00:00"));
        Fragment page = openMore("5", "programType", "37");
        assertTrue(page instanceof AudioMoreNewsFragment);
        waitFor(() -> shows(page.getView(), "Evening news") && shows(page.getView(), "Morning news"));
    }

    /** With no news the page shows the load failure; 播放全部 then has nothing to play, and the page stays. */
    @Test
    public void newsMorePageWithoutItemsKeepsPlayAllHarmless() throws Exception {
        Fragment page = openMore("5", "programType", "37");
        waitFor(() -> shows(page.getView(), page.getString(R.string.audio_error_title_load_fail)));
        Thread.sleep(1100);
        page.getView().findViewById(R.id.audio_news_play_all_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.get().getFragmentStack().size());
    }

    /** Leaving the news page before its tabs arrive: the late answer finds the page gone and is dropped. */
    @Test
    public void newsMorePageLeftBeforeItsTabsArriveDropsThem() throws Exception {
        server.addProgram(37, program("31", "Morning news"));
        serveBlock("5", new JSONObject().put("action_type", "5").put("action_para", new JSONObject().put("programType", "37")));
        MainActivity activity = openAudioTab();
        RecyclerView blocks = activity.findViewById(R.id.find_audio_navigation_rv);
        Fragment page;
        // the stand-in answers one request at a time: holding it keeps the tabs from arriving
        synchronized (server) {
            blocks.getChildAt(0).findViewById(R.id.item_audio_navigation_more_li).performClick();
            waitFor(() -> activity.getFragmentStack().size() == 1);
            page = activity.getFragmentStack().get(0);
            assertTrue(page instanceof AudioMoreNewsFragment);
            activity.onBackPressed();
            assertEquals(0, activity.getFragmentStack().size());
        }
        // a failure in the answer's main-thread step goes to RxJava's error handler, which crashes the app
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertEquals(0, activity.getFragmentStack().size());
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
