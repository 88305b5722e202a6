package com.mivaro.mobile.yunxin.groupchat.groupmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The "@" member picker, as the group chat opens it when "@" is typed ("groupId"): the members
 * from the group host without the user and the owner; the picked member goes back to the chat
 * under CHOOSED_AT_MEMBERS.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAtMemberActivityTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        // u2 owns g1 and u1 is the user, so u3 is the only member the picker lists.
        hosts.socket.addGroup("g1", "Team", "u2", "u1", "u3");
        // The nickname is set on the host before the login, so the picker gets "Cat" for u3.
        hosts.group.member("g1", "u3").put("nickName", "Cat");
        hosts.login();
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPickedMemberGoesBackToTheChat() throws Exception {
        Intent intent = new Intent().setClassName(hosts.app, GroupAtMemberActivity.class.getName()).putExtra("groupId", "g1");
        GroupAtMemberActivity activity = hosts.start(GroupAtMemberActivity.class, intent).get();
        ListView list = (ListView) activity.findViewById(R.id.lv_group_member);
        GroupChatHosts.waitFor("the members", () -> list.getAdapter().getCount() > 0);
        // The count is exactly 1: the user and the owner are left out.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("u3", ((GroupMemberEntity) list.getAdapter().getItem(0)).getFriendId());

        // No row view is needed here; the position alone selects the member.
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.tx_title_calcel).performClick();
        // The page finishes right after the click, with no wait and no request.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The map is keyed by friend id; the first element of each value is the member's nickname.
        Map<String, String[]> picked = (Map<String, String[]>) shadowOf(activity).getResultIntent().getSerializableExtra("CHOOSED_AT_MEMBERS");
        assertEquals("Cat", picked.get("u3")[0]);
        assertEquals(1, picked.size());
    }
}
