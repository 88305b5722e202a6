package com.mivaro.mobile.yunxin.groupchat.groupmember.grouperinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A member's card, as a tap on a member's avatar in the group chat opens it: the card first shows
 * what it was given, then the member's name and current nickname in the group from the group host; "send
 * message" opens the point chat with the member.
 */
@RunWith(RobolectricTestRunner.class)
public class YXGroupMemberInfoActivityTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        hosts.socket.addGroup("g1", "Team", "u2", "u1");
        hosts.group.member("g1", "u2").put("nickName", "Bobby");
        hosts.group.member("g1", "u2").put("userName", "Bob Brown");
        hosts.login();
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    @Test
    public void theCardShowsTheMembersCurrentNicknameAndOpensThePointChat() throws Exception {
        // The intent's "groupNick" is "Bob" but the host holds "Bobby". The wait on the nickname
        // below can only pass once the card has replaced what it was given with the host's answer.
        Intent intent = new Intent().setClassName(hosts.app, YXGroupMemberInfoActivity.class.getName())
                .putExtra("groupId", "g1").putExtra("memberUserId", "u2").putExtra("nick", "u2")
                .putExtra("groupNick", "Bob").putExtra("role", "1").putExtra("appCode", "SNYG");
        YXGroupMemberInfoActivity activity = hosts.start(YXGroupMemberInfoActivity.class, intent).get();
        TextView groupNick = (TextView) activity.findViewById(R.id.group_nick_TV);
        // This is checked at once, before any wait. The identity label is filled from what the
        // intent gave ("role" 1), not from the host.
        assertEquals("团长", ((TextView) activity.findViewById(R.id.group_identity)).getText().toString());
        GroupChatHosts.waitFor("the member's nickname", () -> "Bobby".equals(groupNick.getText().toString()));
        assertEquals("Bob Brown", ((TextView) activity.findViewById(R.id.nick_TV)).getText().toString());
        // The card asks the host about the member it shows (u2), not about the logged-in user u1.
        assertEquals("u2", hosts.posted("updateGroupMemberUserInfo.do").get("userId"));

        activity.findViewById(R.id.send_BT).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivaro.mobile.yunxin.activity.PointChatActivity", chat.getComponent().getClassName());
        assertEquals("u2", chat.getStringExtra("SNYX_ONLINESERVICE_CONTACT_ID"));
    }
}
