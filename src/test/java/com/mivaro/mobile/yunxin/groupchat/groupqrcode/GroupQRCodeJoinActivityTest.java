package com.mivaro.mobile.yunxin.groupchat.groupqrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Joining a group from a scanned group QR code (the screen a QR scanner of the host opens, with
 * "group_qr_content"): the code is checked with the group host, the group is shown, "join" puts the
 * user in the group, stores its conversation and opens the group chat; a code the host does not
 * know shows the invalid view.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupQRCodeJoinActivityTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        // The logged-in user u1 is not in g1. Joining has real work to do, and the count shown
        // before joining is two.
        hosts.socket.addGroup("g1", "Hikers", "u2", "u3");
        hosts.login();
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    private GroupQRCodeJoinActivity open(String content) {
        Intent intent = new Intent().setClassName(hosts.app, GroupQRCodeJoinActivity.class.getName())
                .putExtra("group_qr_content", content);
        return hosts.start(GroupQRCodeJoinActivity.class, intent).get();
    }

    @Test
    public void aValidCodeShowsTheGroupAndJoinOpensItsChat() throws Exception {
        // This welcome is what the join stores as the conversation's last message, checked at the
        // end.
        hosts.group.group("g1").put("groupWelcome", "Welcome, hikers");
        GroupQRCodeJoinActivity activity = open(hosts.group.qrCode("g1"));
        TextView name = (TextView) activity.findViewById(R.id.groupNameText);
        GroupChatHosts.waitFor("the checked code", () -> "Hikers".equals(name.getText().toString()));
        // The two members are u2 and u3; u1 is not counted until it joins.
        assertEquals("（共2人）", ((TextView) activity.findViewById(R.id.groupNumText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qrInEffectLayout).getVisibility());

        activity.findViewById(R.id.joinGroupButton).performClick();
        // The chat opens only after the host answers the join, so the started intent is waited for
        // instead of read at once.
        GroupChatHosts.waitFor("the chat opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivity", chat.getComponent().getClassName());
        assertEquals("g1", chat.getStringExtra("groupId"));
        assertTrue(hosts.socket.group("g1").members.contains("u1"));
        assertNotNull(YXGroupChatDataBaseManager.queryGroupConversationByGroupId(hosts.app, "g1"));
        MsgEntity last = YXGroupChatDataBaseManager.queryConversationLastMsgEntity(hosts.app, "g1");
        assertEquals("Welcome, hikers", last.getMsgContent());
    }

    @Test
    public void aCodeTheHostDoesNotKnowShowsTheInvalidView() throws Exception {
        // The code has the right prefix but the host never issued it, so the prefix alone does not
        // make a code valid.
        GroupQRCodeJoinActivity activity = open("GROUPQR:old");
        GroupChatHosts.waitFor("the invalid view", () -> activity.findViewById(R.id.qrInvalidLayout).getVisibility() == View.VISIBLE);
        assertEquals("该二维码已失效", ((TextView) activity.findViewById(R.id.qrInvalidText)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.qrInEffectLayout).getVisibility());
    }
}
