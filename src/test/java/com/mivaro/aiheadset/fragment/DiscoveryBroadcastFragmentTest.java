package com.mivaro.aiheadset.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.FirstUseGuide;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.Touch;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.widget.BroadcastStationView;
import com.mivaro.cloud.stub.CloudServer;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.player.impl.QQMusicPlayingController;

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
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Discovery tab's music and radio pages: the music page shows the cloud's template, each control
 * reached by a touch; a station group's tap lists its stations from the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryBroadcastFragmentTest {

    private CloudServer cloud;
    private BoundServices services;
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer(ApiUrls.appKey, RuntimeEnvironment.getApplication().getPackageName(), "");
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", cloud.base()));
        // what the recognition service does at start-up
        PageTemplateManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        Meteor.get();
        services = new BoundServices("com.mivaro.aiheadset.action.PLAYER_SERVICE");
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.destroy();
        }
        services.destroy();
        SuningCaller.getInstance().setHttpUrlModifier(null);
        cloud.stop();
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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

    /**
     * Draws the window frame by frame for half a second, as the screen does: the pager's scroll to
     * the tapped tab moves on as it is drawn (Robolectric draws nothing by itself).
     */
    private static void drawFrames(MainActivity activity) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    private static JSONObject station(int resId, String title, int actId) throws Exception {
        return new JSONObject().put("actCmd", "我想听${local}电台").put("actId", actId).put("icon", "")
                .put("resId", resId).put("resTitle", title).put("styleId", 7);
    }

    private static JSONObject program(String title) throws Exception {
        return new JSONObject().put("actCmd", "播放" + title).put("icon", "").put("resTitle", title);
    }

    private static JSONObject tile(int resId, String title) throws Exception {
        // actId 1: a list (LIST), the tile opens it
        return new JSONObject().put("resId", resId).put("resTitle", title).put("icon", "").put("actId", 1)
                .put("actCmd", title);
    }

    /** The music page's square card at a phone's size: six tiles in two rows and its 全部, each reached by a touch. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void musicPageControlsCanBeTouched() throws Exception {
        JSONArray tiles = new JSONArray();
        for (int i = 0; i < 6; i++) {
            tiles.put(tile(50 + i, "歌单" + i));
        }
        cloud.setPage("music", new JSONObject().put("updateTime", 3).put("content", new JSONArray()
                .put(new JSONObject().put("moduleId", 8).put("title", "推荐歌单").put("subTitle", "每日更新")
                        .put("moduleStyleId", 5).put("haveMore", 1).put("moreText", "全部").put("moreParam", "8")
                        .put("res", tiles))));
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        MainActivity activity = screen.get();
        waitFor(() -> activity.findViewById(R.id.rl_item5) != null && activity.findViewById(R.id.rl_item5).isShown());
        FirstUseGuide.tapAway(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Touch.check(activity);
        // the 全部 picture, at the card's right edge, opens the module's "more" page
        Touch.tap(activity.findViewById(R.id.iv_more));
        waitFor(() -> activity.getFragmentStack().size() == 1);
        assertTrue(activity.getFragmentStack().get(0) instanceof MorePageFragment);
    }

    /** The radio tab, at a phone's size: each control reached by a touch; a station group's tap lists its stations. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aStationGroupListsItsStations() throws Exception {
        // module 22: the radio tab's groups; resource 40: the station group's list
        cloud.setModule(22, new JSONArray().put(new JSONObject().put("groupTitle", "推荐电台")
                .put("res", new JSONArray().put(station(30, "本地台", 1)).put(station(40, "音乐台", 4)))));
        cloud.setResource(new JSONObject().put("resId", 40).put("resTitle", "音乐台")
                .put("resourceList", new JSONArray().put(program("经典音乐台")).put(program("流行音乐台"))));
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        MainActivity activity = screen.get();
        FirstUseGuide.tapAway(activity);
        Touch.tap(activity.findViewById(R.id.tv_category_item2));
        waitFor(() -> {
            BroadcastStationView station = activity.findViewById(R.id.station_view2);
            return station != null && "音乐台".equals(station.getStationText());
        });
        drawFrames(activity);
        Touch.check(activity);

        Touch.tap(activity.findViewById(R.id.station_view2));
        waitFor(() -> activity.getFragmentStack().size() == 1);
        BroadcastOperateListFragment list = (BroadcastOperateListFragment) activity.getFragmentStack().get(0);
        waitFor(() -> list.getView() != null
                && ((RecyclerView) list.getView().findViewById(R.id.broadcast_rv)).getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = list.getView().findViewById(R.id.broadcast_rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.broadcast_item_title)).getText().toString());
        }
        assertEquals(Arrays.asList("经典音乐台", "流行音乐台"), titles);
        assertEquals("音乐台", ((TextView) list.getView().findViewById(R.id.category_tv)).getText().toString());
    }

    /** A station list whose view is made anew (detached, then attached) shows its stations again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aStationListMadeAnewShowsItsStations() throws Exception {
        cloud.setModule(22, new JSONArray().put(new JSONObject().put("groupTitle", "推荐电台")
                .put("res", new JSONArray().put(station(30, "本地台", 1)).put(station(40, "音乐台", 4)))));
        cloud.setResource(new JSONObject().put("resId", 40).put("resTitle", "音乐台")
                .put("resourceList", new JSONArray().put(program("经典音乐台")).put(program("流行音乐台"))));
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        MainActivity activity = screen.get();
        FirstUseGuide.tapAway(activity);
        Touch.tap(activity.findViewById(R.id.tv_category_item2));
        waitFor(() -> {
            BroadcastStationView station = activity.findViewById(R.id.station_view2);
            return station != null && "音乐台".equals(station.getStationText());
        });
        drawFrames(activity);
        Touch.tap(activity.findViewById(R.id.station_view2));
        waitFor(() -> activity.getFragmentStack().size() == 1);
        BroadcastOperateListFragment list = (BroadcastOperateListFragment) activity.getFragmentStack().get(0);
        activity.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        waitFor(() -> list.getView().findViewById(R.id.data_loading_progressbar).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = list.getView().findViewById(R.id.broadcast_rv);
        assertEquals("经典音乐台", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.broadcast_item_title)).getText().toString());
    }

    /** A station group's list comes whole in one reply: its footer says there is no more below it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aStationListShowsItsEnd() throws Exception {
        cloud.setModule(22, new JSONArray().put(new JSONObject().put("groupTitle", "推荐电台")
                .put("res", new JSONArray().put(station(30, "本地台", 1)).put(station(40, "音乐台", 4)))));
        cloud.setResource(new JSONObject().put("resId", 40).put("resTitle", "音乐台")
                .put("resourceList", new JSONArray().put(program("经典音乐台")).put(program("流行音乐台"))));
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        MainActivity activity = screen.get();
        FirstUseGuide.tapAway(activity);
        Touch.tap(activity.findViewById(R.id.tv_category_item2));
        waitFor(() -> {
            BroadcastStationView station = activity.findViewById(R.id.station_view2);
            return station != null && "音乐台".equals(station.getStationText());
        });
        drawFrames(activity);
        Touch.tap(activity.findViewById(R.id.station_view2));
        waitFor(() -> activity.getFragmentStack().size() == 1);
        BroadcastOperateListFragment list = (BroadcastOperateListFragment) activity.getFragmentStack().get(0);
        waitFor(() -> list.getView() != null
                && ((RecyclerView) list.getView().findViewById(R.id.broadcast_rv)).getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View footer = ((RecyclerView) list.getView().findViewById(R.id.broadcast_rv)).findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, footer.findViewById(R.id.no_more_data).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.loading_data).getVisibility());
    }

    /** A group with a one-letter title still has its tab: the next group's title stays on the next tab. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aOneLetterGroupTitleKeepsTheTabsInStep() throws Exception {
        cloud.setModule(22, new JSONArray()
                .put(new JSONObject().put("groupTitle", "A").put("res", new JSONArray().put(station(30, "本地台", 1))))
                .put(new JSONObject().put("groupTitle", "推荐电台").put("res", new JSONArray().put(station(40, "音乐台", 4)))));
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        MainActivity activity = screen.get();
        FirstUseGuide.tapAway(activity);
        Touch.tap(activity.findViewById(R.id.tv_category_item2));
        TabLayout tabs = activity.findViewById(R.id.broadcast_tab_layout);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("推荐电台", tabs.getTabAt(1).getText().toString());
    }

    /** The screen is closed while the radio groups are on their way: their late reply is dropped without a crash. */
    @Test
    public void radioGroupsArrivingAfterTheScreenClosed() throws Exception {
        cloud.setModule(22, new JSONArray().put(new JSONObject().put("groupTitle", "推荐电台")
                .put("res", new JSONArray().put(station(40, "音乐台", 4)))));
        // holding the stand-in's lock keeps its replies back until the screen is gone
        synchronized (cloud) {
            Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC")
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup().pause().stop().destroy();
        }
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** A radio reply whose one group has an unreadable station gives no list: the radio tab offers its reload. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aRadioReplyWithoutAListShowsTheReload() throws Exception {
        cloud.setModule(22, new JSONArray().put(new JSONObject().put("groupTitle", "推荐电台")
                .put("res", new JSONArray().put(new JSONObject().put("actCmd", "x")))));
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        MainActivity activity = screen.get();
        FirstUseGuide.tapAway(activity);
        Touch.tap(activity.findViewById(R.id.tv_category_item2));
        waitFor(() -> activity.findViewById(R.id.audio_no_data_refresh_btn).isShown());
    }
}
