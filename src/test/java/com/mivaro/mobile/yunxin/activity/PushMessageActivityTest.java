package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.aiheadset.BoundServices;
import com.mivaro.aiheadset.activity.MainActivity;
import com.mivaro.aiheadset.initial.InitialActivity;
import com.mivaro.aiheadset.stub.ConfigServer;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.depend.YunXinUtils;
import com.mivaro.player.impl.QQMusicPlayingController;
import com.mivaro.smarthome.config.SmartHomeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A push the host publishes, pulled on a vendor-push wake-up: the message center lists its channel,
 * whose tap opens the channel's notice page listing it (and adding the ones that arrive while it is
 * open); it is also posted as a notification, whose tap goes through the launcher and the main
 * screen to the message center, which opens the notice page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {

    private ChatHost host;

    @Before
    public void setUp() throws Exception {
        host = new ChatHost();
        host.login();
        // The push is only published on the host. The app sees it after the wake-up below pulls
        // it.
        host.http.publishPush("p1", "91", "Sale", "Half price today");
        host.vendorPushWakeUp();
        ChatHost.waitFor("the stored push", () -> DataBaseManager.queryPushMessageByMsgId(host.app, "p1") != null);
    }

    @After
    public void tearDown() throws Exception {
        // The second test closes the host itself and sets it to null, so it is not closed twice.
        if (host != null) {
            host.close();
        }
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // Peeking polls without taking the intent, so it is not used up by the wait.
        ChatHost.waitFor("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertListsSale(PushMessageActivity page) throws InterruptedException {
        ListView pushes = (ListView) page.findViewById(R.id.xlistview_notice);
        ChatHost.waitFor("the push row", () -> pushes.getAdapter() != null && pushes.getAdapter().getCount() > 0);
        // The list is laid out so that it creates its first row.
        pushes.measure(0, 0);
        pushes.layout(0, 0, 1080, 1920);
        View row = pushes.getChildAt(0);
        boolean shown = false;
        // The title sits in one of three views, depending on the row's style. Any one showing
        // "Sale" passes.
        for (int id : new int[]{R.id.tv_notice_msg_title_n, R.id.tv_notice_msg_title_s, R.id.tv_notice_msg_title_h}) {
            TextView title = (TextView) row.findViewById(id);
            shown |= title != null && "Sale".contentEquals(title.getText());
        }
        assertTrue(shown);
    }

    @Test
    public void theMessageCenterListsThePushChannelWhoseTapOpensItsNoticePage() throws Exception {
        YunXinUtils.launchNewsListActivity(host.app); // the Mine tab's call
        NewsListActivity center = host.start(NewsListActivity.class, shadowOf(host.app).getNextStartedActivity());
        RecyclerView list = (RecyclerView) center.findViewById(R.id.yx_session_recycle_view);
        // Only the push channel is listed, since nothing else has arrived.
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View item = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Sale", ((TextView) item.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("1", ((TextView) item.findViewById(R.id.unread_msg_count_view)).getText().toString());

        item.performClick();
        PushMessageActivity page = host.start(PushMessageActivity.class, next(center));
        assertListsSale(page);

        // a push of the same channel that arrives while the page is open is added to it
        host.http.publishPush("p2", "91", "New arrivals", "Spring collection");
        host.vendorPushWakeUp();
        ListView pushes = (ListView) page.findViewById(R.id.xlistview_notice);
        // The open page adds the second push without being reopened.
        ChatHost.waitFor("the new push row", () -> pushes.getAdapter().getCount() > 1);
    }

    @Test
    public void thePushIsNotifiedAndItsTapOpensTheNoticePage() throws Exception {
        NotificationManager notices = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        ChatHost.waitFor("the notification", () -> !shadowOf(notices).getAllNotifications().isEmpty());
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("Sale", shadowOf(notice).getContentText().toString());
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        // The notification's tap goes to the launcher, not straight to the message center.
        assertEquals(InitialActivity.class.getName(),
                host.app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

        // the launcher (consent given, its config from the stand-in) and the main screen (its player bound)
        ConfigServer config = new ConfigServer();
        SmartHomeConfig.getInstance().setServer(config.baseUrl());
        // Set to false so the launcher skips its first-run dialog.
        HeadsetPrefs.setFirstInitialDialog(host.app, false);
        PageTemplateManager.getInstance().setContext(host.app);
        Meteor.get();
        BoundServices services = new BoundServices("com.mivaro.aiheadset.action.PLAYER_SERVICE");
        try {
            InitialActivity launcher = host.start(InitialActivity.class, tap);
            MainActivity main = host.start(MainActivity.class, next(launcher));
            // The main screen's posted work runs before its next screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            NewsListActivity center = host.start(NewsListActivity.class, next(main));
            PushMessageActivity page = host.start(PushMessageActivity.class, next(center));
            assertListsSale(page);
        } finally {
            host.close();
            // Set to null so tearDown does not close the host again.
            host = null;
            services.destroy();
            config.stop();
            // The player's static instance is cleared, so a later test does not get the one bound
            // to services destroyed here.
            java.lang.reflect.Field player = QQMusicPlayingController.class.getDeclaredField("instance");
            player.setAccessible(true);
            player.set(null, null);
        }
    }
}
