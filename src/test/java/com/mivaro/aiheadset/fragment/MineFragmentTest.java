package com.mivaro.aiheadset.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import com.mivaro.aiheadset.widget.NotifyDialog;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.mobile.ebuy.snsdk.net.SandboxCookies;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.common.ui.ExitDialog;
import com.mivaro.service.ebuy.config.SuningUrl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import shopbackend.ShopBackend;
import java.io.File;
import static org.junit.Assert.assertFalse;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.FirstUseGuide;
import com.mivaro.aiheadset.LoginLeftovers;
import com.mivaro.aiheadset.Touch;
import com.mivaro.aiheadset.stub.AccountServer;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.player.impl.QQMusicPlayingController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Mine tab, logged out: the header asks for a login and opens the login screen; history opens as a page. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private BoundServices services;
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        LoginLeftovers.clear();
        // the guard against double taps keeps the last tap (its time and control) process-wide
        ReflectionHelpers.setStaticField(DoubleClickGuard.class, "lastClickTime", 0L);
        // what the recognition service does at start-up (it is not run here: its token request
        // would outlive the test); the playback hub runs as the screen binds it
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
        ReflectionHelpers.setStaticField(DoubleClickGuard.class, "lastClickTime", 0L);
        Field instance = QQMusicPlayingController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The Mine tab in the main screen's window, its list scrolled to the end: each control, to the
     * last row, reached by a touch (the tab bar lies over the list's end).
     */
    private static void checkAtTheEnd(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_mine);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Touch.check(activity);
    }

    /** At a phone's size: the list's end, and the header's entries, each reached by a touch. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void loggedOutHeaderOpensLoginAndHistoryOpensPage() {
        Intent open = new Intent("com.mivaro.aiheadset.action.MAIN_MINE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        screen = Robolectric.buildActivity(MainActivity.class, open).setup();
        MainActivity activity = screen.get();
        // a frame, so that the list lays out its rows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(!LoginManager.getInstance().isLogin());
        FirstUseGuide.tapAway(activity);
        checkAtTheEnd(activity);

        RecyclerView list = activity.findViewById(R.id.rv_mine);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        assertEquals(activity.getString(R.string.click_to_login),
                ((TextView) header.itemView.findViewById(R.id.tv_nickname)).getText().toString());

        Touch.tap(header.itemView);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
        // the header's entries: favourites and the message centre ask for a login first
        Touch.tap(header.itemView.findViewById(R.id.my_favourites));
        assertEquals(activity.getString(R.string.need_login), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Touch.tap(header.itemView.findViewById(R.id.iv_news));
        assertEquals(activity.getString(R.string.need_login), ShadowToast.getTextOfLatestToast());

        Touch.tap(header.itemView.findViewById(R.id.play_history));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getFragmentStack().size());
        assertTrue(activity.getFragmentStack().get(0) instanceof RecentPlayedFragment);
    }

    /** Logged out, no headset bound: 消息播报 shows its notice and buttons; "continue" opens the login screen. */
    @Test
    public void messageBroadcastWithoutHeadsetShowsItsNotice() {
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_MINE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        MainActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(R.id.rv_mine);
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NotifyDialog);
        ViewGroup content = notice.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("消息播报需在登录并添加耳机后使用，是否继续？", "取消", "继续"), texts);
        View go = notice.findViewById(R.id.continue_btn);
        assertTrue(go.getWidth() > 0);
        go.performClick();
        assertFalse(notice.isShowing());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
    }

    /** Logged in, the Mine tab reads the profile from the account API, stores it and shows the nickname. */
    @Test
    public void loggedInTabFetchesAndShowsTheProfile() throws Exception {
        AccountServer account = new AccountServer();
        account.addUser("tk-1", "u1", "ann", "Ann", "2", "");
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", account.base()));
        SuningSP.getInstance().putPreferencesVal("logonCustnum", "u1");
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        HeadsetPrefs.setBjdevToken(RuntimeEnvironment.getApplication(), "tk-1");
        try {
            screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_MINE")
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
            MainActivity activity = screen.get();
            RecyclerView list = activity.findViewById(R.id.rv_mine);
            long end = System.currentTimeMillis() + 60000;
            while (!"Ann".equals(HeadsetPrefs.getNickname(activity)) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals("tk-1", account.tokens.get(0));
            assertEquals("Ann", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.tv_nickname)).getText().toString());
        } finally {
            SuningCaller.getInstance().setHttpUrlModifier(null);
            SuningAuthManager.getInstance().getUserService().setLoginState(false);
            SuningSP.getInstance().removeSP("logonCustnum");
            account.stop();
        }
    }

    /** "play all" of the played music, QQ Music not installed: the install dialog, which opens the market. */
    @Test
    public void playAllWithoutQqMusicOffersItsInstall() {
        screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_MINE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        MainActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(R.id.rv_mine);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_history).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View page = activity.getFragmentStack().get(0).getView();
        page.findViewById(R.id.iv_play_all).performClick();

        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(install instanceof ApkInstallDialog);
        assertEquals(activity.getString(R.string.install_qqmusic_app_tips),
                ((TextView) install.findViewById(R.id.dialog_content_tv)).getText().toString());
        install.findViewById(R.id.confirm_btn).performClick();
        assertFalse(install.isShowing());
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=", market.getDataString());
    }

    /**
     * Logged in, the logout row asks in the exit dialog; "exit" keeps the login,
     * confirming logs out. At a phone's size the list's end, 退出登录 too, lies above the tab bar.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void logoutRowAsksInTheExitDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountServer account = new AccountServer();
        account.addUser("tk-1", "u1", "ann", "Ann", "2", "");
        ShopBackend passport = new ShopBackend(new File("stubs/shopbackend/shop-data.json"));
        String passportUrl = SuningUrl.PASSPORT_SUNING_COM;
        SuningUrl.PASSPORT_SUNING_COM = passport.url();
        SandboxCookies.useThisSandboxStore();
        // the session starts once a process (SuningAuthManager keeps the first Application of this
        // sandbox): hand it this test's Application, as a fresh process would have
        Field context = SuningAuthManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SuningAuthManager.getInstance(), app);
        LoginConfig.setApplicationContext(app);
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", account.base()));
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        HeadsetPrefs.setBjdevToken(app, "tk-1");
        try {
            screen = Robolectric.buildActivity(MainActivity.class, new Intent("com.mivaro.aiheadset.action.MAIN_MINE")
                    .setPackage(app.getPackageName())).setup();
            MainActivity activity = screen.get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            FirstUseGuide.tapAway(activity);
            checkAtTheEnd(activity);
            RecyclerView list = activity.findViewById(R.id.rv_mine);
            View logoutRow = list.findViewHolderForAdapterPosition(9).itemView;
            assertEquals(View.VISIBLE, logoutRow.getVisibility());
            assertEquals("退出登录", ((TextView) logoutRow.findViewById(R.id.item_mine_title)).getText().toString());

            Touch.tap(logoutRow);
            Dialog exit = ShadowDialog.getLatestDialog();
            assertTrue(exit instanceof ExitDialog);
            assertEquals("确定退出登录吗？", ((TextView) exit.findViewById(R.id.dialog_title_tv)).getText().toString());
            Touch.tap(exit.findViewById(R.id.update_exit_btn));
            assertFalse(exit.isShowing());
            assertTrue(LoginManager.getInstance().isLogin());

            Thread.sleep(1100); // DoubleClickGuard drops a second tap within its interval
            Touch.tap(logoutRow);
            exit = ShadowDialog.getLatestDialog();
            Touch.tap(exit.findViewById(R.id.update_now_btn));
            long end = System.currentTimeMillis() + 60000;
            while (LoginManager.getInstance().isLogin() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertFalse(LoginManager.getInstance().isLogin());
            assertTrue(passport.requests.contains("/ids/logout"));
            // the LOGOUT broadcast hides the row again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(View.GONE, list.findViewHolderForAdapterPosition(9).itemView.getVisibility());
        } finally {
            SuningCaller.getInstance().setHttpUrlModifier(null);
            SuningAuthManager.getInstance().getUserService().setLoginState(false);
            SuningUrl.PASSPORT_SUNING_COM = passportUrl;
            passport.stop();
            account.stop();
        }
    }
}
