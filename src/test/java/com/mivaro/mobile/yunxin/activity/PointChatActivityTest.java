package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivityTest;
import com.mivaro.mobile.yunxin.groupchat.groupmember.grouperinfo.YXGroupMemberInfoActivity;
import com.mivaro.mobile.yunxin.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The point chat with one contact, opened from a group member's card ("send message"), the card from
 * a tap on the member's avatar in the group chat: the member's nickname and role come from the group
 * host; the chat asks the host for the contact, shows the contact's nickname and stays open, every
 * control of it taking a touch at a phone's size; a text sent goes over the chat socket to the
 * contact and shows in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PointChatActivityTest {

    private GroupChatHosts hosts;
    private String hostKey;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        // At first the group holds only u2 and u1. u3 is added to the socket's members later.
        hosts.socket.addGroup("g1", "Team", "u2", "u1");
        // u3, who joins later, leads the group ("1", 团长) as Carl: u1, a plain member, may write to a leader
        hosts.group.member("g1", "u3").put("userRole", "1");
        hosts.group.member("g1", "u3").put("nickName", "Carl");
        hosts.http.addUser("u3", "Carl");
        // the contact id goes to the host encrypted with the host's key: the stand-in's
        YunxinChatConfig config = YunxinChatConfig.getInstance(hosts.app);
        // The current key is kept so tearDown can put it back for later tests.
        hostKey = config.chatTimelySessionAuthUrl;
        config.chatTimelySessionAuthUrl = hosts.http.publicKey();
        hosts.login();
    }

    @After
    public void tearDown() throws Exception {
        YunxinChatConfig.getInstance(hosts.app).chatTimelySessionAuthUrl = hostKey;
        hosts.close();
    }

    private GroupChatActivity openGroup() {
        // A new intent each time, so each open builds the screen afresh.
        return hosts.start(GroupChatActivity.class, new Intent().setClassName(hosts.app, GroupChatActivity.class.getName())
                .putExtra("groupId", "g1").putExtra("comeFrompage", "default")).get();
    }

    @SuppressWarnings("unchecked")
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theChatFromAMembersCardStaysOpenAndASentTextReachesTheContact() throws Exception {
        GroupChatHosts.waitFor("the group conversation", () -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(hosts.app, "g1") != null);
        GroupChatActivity first = openGroup();
        // Both starting members are stored before u3 joins, so the next member added can only be
        // u3.
        GroupChatHosts.waitFor("the members", () -> YXGroupChatDataBaseManager.queryAllGroupMembersContainQuit(hosts.app, "g1").size() == 2);
        // u3 joins and writes; the chat asks the host for the new member
        hosts.socket.group("g1").members.add("u3");
        try (GroupChatHosts.Peer u3 = new GroupChatHosts.Peer(hosts.socket, "u3")) {
            // Each write is followed by a read of the host's answer before the next message goes
            // out.
            u3.write("0400", "m1", "u3", GroupChatActivityTest.groupMsg("u3", "m1", "100", "hello"));
            u3.read();
            u3.write("0400", "m2", "u3", GroupChatActivityTest.groupMsg("u3", "m2", "100", "ask me"));
            u3.read();
        }
        // u3 is stored only after the chat asks the host for the unknown sender.
        GroupChatHosts.waitFor("the new member", () -> YXGroupChatDataBaseManager.existGroupMemberByUserId(hosts.app, "u3", "g1"));
        // The first screen is closed and the group is opened again, so the rows are built with
        // u3's name and role now stored.
        first.finish();

        // the group again: u3's message under the name and role from the host; a tap on the avatar opens the card
        GroupChatActivity group = openGroup();
        GroupChatHosts.waitFor("the message", () -> GroupChatActivityTest.listed(group, "ask me"));
        View row = GroupChatActivityTest.row(group, "m2");
        assertEquals("Carl", ((TextView) row.findViewById(com.mivaro.mobile.yunxin.groupchat.R.id.item_name)).getText().toString());
        row.findViewById(com.mivaro.mobile.yunxin.groupchat.R.id.item_header).performClick();
        Intent card = shadowOf(group).getNextStartedActivity();
        YXGroupMemberInfoActivity member = hosts.start(YXGroupMemberInfoActivity.class, card).get();
        // Role "1" shows as 团长.
        assertEquals("团长", ((TextView) member.findViewById(com.mivaro.mobile.yunxin.groupchat.R.id.group_identity)).getText().toString());
        View send = member.findViewById(com.mivaro.mobile.yunxin.groupchat.R.id.send_BT);
        // The send button shows because u1 may write to a leader.
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        Intent open = shadowOf(member).getNextStartedActivity();
        PointChatActivity chat = hosts.start(PointChatActivity.class, open).get();

        TextView title = (TextView) chat.findViewById(R.id.title);
        // The title is filled in only once the host answers for the contact.
        GroupChatHosts.waitFor("the contact's nickname", () -> "Carl".contentEquals(title.getText()));
        assertFalse(chat.isFinishing());
        Touch.check(chat);

        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        input.setText("hi Carl");
        chat.findViewById(R.id.send_btn).performClick();
        // The point text goes out as a "0001" frame from u1, addressed in its head and carried in
        // its body.
        GroupChatHosts.waitFor("the text at the host", () -> hosts.received("0001", "u1") != null);
        Map<String, Object> sent = hosts.received("0001", "u1");
        assertEquals("u3", ((Map<String, Object>) sent.get("head")).get("to"));
        assertEquals("hi Carl", ((Map<String, Object>) sent.get("body")).get("msgCentent"));
        ListView messages = (ListView) chat.findViewById(R.id.xlistview);
        // The sent text is the adapter's last item.
        MsgEntity last = (MsgEntity) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
        assertEquals("hi Carl", last.getMsgContent());
        assertFalse(chat.isFinishing());
    }
}
