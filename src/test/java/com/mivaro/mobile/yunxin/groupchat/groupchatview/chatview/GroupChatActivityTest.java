package com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.activity.NewsListActivity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The group chat as the message center opens it (a tap on the group's conversation): the group's
 * history pulled from the host (0406) is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        hosts.socket.addGroup("g1", "Team", "u1", "u2");
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    static Map<String, Object> groupMsg(String id, String type, String content) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("groupId", "g1");
        body.put("userId", "u2");
        body.put("userAppCode", "SNYG");
        body.put("chatType", "2");
        body.put("msgType", type);
        body.put("msgID", id);
        body.put("msgCentent", content);
        return body;
    }

    /** The message center, and the group chat its tap on the group's conversation opens. */
    private GroupChatActivity openFromMessageCenter() throws Exception {
        GroupChatHosts.waitFor("the group conversation", () -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(hosts.app, "g1") != null);
        NewsListActivity list = hosts.start(NewsListActivity.class,
                new Intent().setClassName(hosts.app, NewsListActivity.class.getName())).get();
        RecyclerView sessions = (RecyclerView) list.findViewById(com.mivaro.mobile.yunxin.R.id.yx_session_recycle_view);
        GroupChatHosts.waitFor("the group row", () -> sessions.getAdapter() != null && sessions.getAdapter().getItemCount() > 0);
        sessions.measure(0, 0);
        sessions.layout(0, 0, 1080, 1920);
        sessions.getLayoutManager().findViewByPosition(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("g1", open.getStringExtra("groupId"));
        return hosts.start(GroupChatActivity.class, open).get();
    }

    static ListAdapter rows(GroupChatActivity chat) {
        return ((ListView) chat.findViewById(R.id.xlistview)).getAdapter();
    }

    static boolean listed(GroupChatActivity chat, String content) {
        ListAdapter rows = rows(chat);
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof MsgEntity && content.equals(((MsgEntity) item).getMsgContent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theMessageCenterOpensTheGroupWithItsHistoryFromTheHost() throws Exception {
        try (GroupChatHosts.Peer u2 = new GroupChatHosts.Peer(hosts.socket, "u2")) {
            // the group's first message (sequence 1, the least the host lets members see) and the next
            u2.write("0400", "h0", "u2", groupMsg("h0", "100", "welcome"));
            u2.read();
            u2.write("0400", "h1", "u2", groupMsg("h1", "100", "before you came"));
            u2.read();
            hosts.login();
            GroupChatActivity chat = openFromMessageCenter();

            assertEquals("Team", ((TextView) chat.findViewById(R.id.group_title)).getText().toString());
            GroupChatHosts.waitFor("the history", () -> listed(chat, "before you came"));
            assertTrue(hosts.received("0406", "u1") != null);
        }
    }
}
