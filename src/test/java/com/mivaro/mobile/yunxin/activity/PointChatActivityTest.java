package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.groupmember.grouperinfo.YXGroupMemberInfoActivity;
import com.mivaro.mobile.yunxin.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The point chat with one contact, opened from a group member's card ("send message"): it asks the
 * host for the contact, shows the contact's nickname and stays open; a text sent goes over the chat
 * socket to the contact and shows in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PointChatActivityTest {

    private GroupChatHosts hosts;
    private String hostKey;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        hosts.socket.addGroup("g1", "Team", "u2", "u1");
        hosts.http.addUser("u2", "Bob");
        // the contact id goes to the host encrypted with the host's key: the stand-in's
        YunxinChatConfig config = YunxinChatConfig.getInstance(hosts.app);
        hostKey = config.chatTimelySessionAuthUrl;
        config.chatTimelySessionAuthUrl = hosts.http.publicKey();
        hosts.login();
    }

    @After
    public void tearDown() throws Exception {
        YunxinChatConfig.getInstance(hosts.app).chatTimelySessionAuthUrl = hostKey;
        hosts.close();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theChatFromAMembersCardStaysOpenAndASentTextReachesTheContact() throws Exception {
        Intent card = new Intent().setClassName(hosts.app, YXGroupMemberInfoActivity.class.getName())
                .putExtra("groupId", "g1").putExtra("memberUserId", "u2").putExtra("nick", "u2")
                .putExtra("groupNick", "Bob").putExtra("role", "0").putExtra("appCode", "SNYG");
        YXGroupMemberInfoActivity member = hosts.start(YXGroupMemberInfoActivity.class, card).get();
        member.findViewById(com.mivaro.mobile.yunxin.groupchat.R.id.send_BT).performClick();
        Intent open = shadowOf(member).getNextStartedActivity();
        PointChatActivity chat = hosts.start(PointChatActivity.class, open).get();

        TextView title = (TextView) chat.findViewById(R.id.title);
        GroupChatHosts.waitFor("the contact's nickname", () -> "Bob".contentEquals(title.getText()));
        assertFalse(chat.isFinishing());

        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        input.setText("hi Bob");
        chat.findViewById(R.id.send_btn).performClick();
        GroupChatHosts.waitFor("the text at the host", () -> hosts.received("0001", "u1") != null);
        Map<String, Object> sent = hosts.received("0001", "u1");
        assertEquals("u2", ((Map<String, Object>) sent.get("head")).get("to"));
        assertEquals("hi Bob", ((Map<String, Object>) sent.get("body")).get("msgCentent"));
        ListView messages = (ListView) chat.findViewById(R.id.xlistview);
        MsgEntity last = (MsgEntity) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
        assertEquals("hi Bob", last.getMsgContent());
        assertFalse(chat.isFinishing());
    }
}
