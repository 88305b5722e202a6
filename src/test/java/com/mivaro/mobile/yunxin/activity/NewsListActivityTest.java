package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.depend.YunXinUtils;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * The message center as the Mine tab opens it (YunXinUtils.launchNewsListActivity): the list shows
 * the conversations the chat host holds for the user, and a tap opens the conversation's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    private ChatHost host;

    @Before
    public void setUp() throws Exception {
        host = new ChatHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private NewsListActivity launch() {
        YunXinUtils.launchNewsListActivity(host.app);
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), started.getComponent().getClassName());
        return host.start(NewsListActivity.class, started);
    }

    private static String row(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View item = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsTheUsersConversationsAndATapOpensTheChat() throws Exception {
        host.http.addChannel("ch1", "Shop Service", host.http.url() + "/files/logo");
        host.socket.addGroup("g1", "Family", "u1", "u3");
        host.login();
        host.sendFrom("u2", "0001", "m1", "u1", "chatType", "1", "msgType", "100", "channelId", "ch1",
                "chatID", "chat1", "msgID", "m1", "msgCentent", "hi Ann");
        ChatHost.waitFor("the conversation", () -> DataBaseManager.queryConversationByChannelId(host.app, "ch1") != null
                && DataBaseManager.existMessageByMsgId(host.app, "m1"));
        ChatHost.waitFor("the group", () -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(host.app, "g1") != null);

        NewsListActivity activity = launch();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.yx_session_recycle_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Shop Service", row(list, 0, R.id.name_tv));
        assertEquals("hi Ann", row(list, 0, R.id.content_tv));
        assertEquals("1", row(list, 0, R.id.unread_msg_count_view));
        assertEquals("Family", row(list, 1, R.id.name_tv));

        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivaro.mobile.yunxin.activity.ChatActivity", chat.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) chat.getSerializableExtra("map");
        assertEquals("ch1", map.get("gId"));
    }

    @Test
    public void aChannelRouteOpensTheChannelsChatAsFromTheChannelAndCloses() throws Exception {
        // the route a link gives (id of the channel, type "1"): the chat opens as one chosen from the channel page
        Intent route = new Intent().setClassName(host.app, NewsListActivity.class.getName()).putExtra("id", "ch9").putExtra("type", "1");
        NewsListActivity activity = host.start(NewsListActivity.class, route);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivaro.mobile.yunxin.activity.ChatActivity", chat.getComponent().getClassName());
        assertEquals("ch9", chat.getStringExtra("gId"));
        assertTrue(chat.getBooleanExtra("isFromChannel", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNotificationsOffTheReminderShowsAndItsButtonOpensTheSettings() throws Exception {
        shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setImportance(NotificationManager.IMPORTANCE_NONE);
        NewsListActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("打开通知", ((TextView) dialog.findViewById(R.id.cpt_txt_dialog_title)).getText().toString());
        Touch.tap(dialog.findViewById(R.id.cpt_btn_goto_open));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(!dialog.isShowing());
    }
}
