package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The customer-service chat as the message center opens it (a tap on the conversation): a text
 * typed and sent goes out over the chat socket to the other user, and shows in the chat's list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private ChatHost host;

    @Before
    public void setUp() throws Exception {
        host = new ChatHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void aSentTextReachesTheOtherUserAndShowsInTheList() throws Exception {
        host.http.addChannel("ch1", "Shop Service", host.http.url() + "/files/logo");
        host.login();
        host.sendFrom("u2", "0001", "m1", "u1", "chatType", "1", "msgType", "100", "channelId", "ch1",
                "chatID", "chat1", "msgID", "m1", "msgCentent", "hi Ann");
        ChatHost.waitFor("the conversation", () -> DataBaseManager.queryConversationByChannelId(host.app, "ch1") != null
                && DataBaseManager.existMessageByMsgId(host.app, "m1"));

        NewsListActivity list = host.start(NewsListActivity.class,
                new Intent().setClassName(host.app, NewsListActivity.class.getName()));
        RecyclerView sessions = (RecyclerView) list.findViewById(com.mivaro.mobile.yunxin.R.id.yx_session_recycle_view);
        sessions.measure(0, 0);
        sessions.layout(0, 0, 1080, 1920);
        sessions.getLayoutManager().findViewByPosition(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();

        ChatActivity chat = host.start(ChatActivity.class, open);
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        input.setText("hello Bob");
        assertEquals("发送", ((TextView) chat.findViewById(R.id.send_btn)).getText().toString());
        chat.findViewById(R.id.send_btn).performClick();

        ChatHost.waitFor("the text at the other user", () -> {
            try {
                return host.sendFrom("u2", "0002", "p1", "", "msgVersion", "0").contains("hello Bob");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ListView messages = (ListView) chat.findViewById(R.id.xlistview);
        MsgEntity last = (MsgEntity) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
        assertEquals("hello Bob", last.getMsgContent());
        // the list has room on the screen: its rows are laid out
        shadowOf(chat.getMainLooper()).idle();
        assertTrue(messages.getChildCount() > 0);
        assertEquals("", input.getText().toString());
        assertTrue(host.received("0001", "u1"));
    }
}
