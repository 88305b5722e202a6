package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.depend.YunXinUtils;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMessageEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * My groups as the message center's groups button opens them: the groups the host has the user in,
 * and a tap opens that group's chat; once closed, the screen no longer takes group events.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupContactActivityTest {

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
    @Config(qualifiers = "w360dp-h640dp")
    public void theUsersGroupsAreListedAndATapOpensTheGroupChat() throws Exception {
        host.socket.addGroup("g1", "Family", "u1", "u3");
        host.socket.addGroup("g2", "Others", "u3", "u4");
        host.login();
        YunXinUtils.launchNewsListActivity(host.app);
        NewsListActivity list = host.start(NewsListActivity.class, shadowOf(host.app).getNextStartedActivity());
        list.findViewById(R.id.group_contact_iv).performClick();
        Intent groupsIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupContactActivity.class.getName(), groupsIntent.getComponent().getClassName());

        GroupContactActivity groups = host.start(GroupContactActivity.class, groupsIntent);
        RecyclerView view = (RecyclerView) groups.findViewById(R.id.group_contact_rv);
        ChatHost.waitFor("the group list", () -> view.getAdapter().getItemCount() > 0);
        assertEquals(1, view.getAdapter().getItemCount());
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the list lays out its row
        android.view.View row = view.getLayoutManager().findViewByPosition(0);
        assertEquals("Family", ((TextView) row.findViewById(R.id.group_contact_name_tv)).getText().toString());
        Touch.check(groups);

        Touch.tap(row.findViewById(R.id.item_view));
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals("com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivity", chat.getComponent().getClassName());
        assertEquals("g1", chat.getStringExtra("groupId"));
    }

    @Test
    public void aClosedGroupsScreenIsNoLongerToldOfGroupEvents() throws Exception {
        host.socket.addGroup("g1", "Family", "u1", "u3");
        host.login();
        YunXinUtils.launchNewsListActivity(host.app);
        NewsListActivity list = host.start(NewsListActivity.class, shadowOf(host.app).getNextStartedActivity());
        list.findViewById(R.id.group_contact_iv).performClick();
        ActivityController<GroupContactActivity> groups = Robolectric.buildActivity(GroupContactActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        RecyclerView view = (RecyclerView) groups.get().findViewById(R.id.group_contact_rv);
        ChatHost.waitFor("the group list", () -> view.getAdapter().getItemCount() > 0);
        groups.pause().stop().destroy();

        // the user quits the group after closing the screen: the closed screen no longer reacts
        YXGroupEventNotifier.getInstance().notifyEvent(new YXGroupMessageEvent(GroupMsgAction.ACTION_GROUP_QUIT, "g1"));
        assertEquals(1, view.getAdapter().getItemCount());
    }

    @Test
    public void aFailedGroupListLeavesTheScreenOpenWithNoGroups() throws Exception {
        host.socket.addGroup("g1", "Family", "u1", "u3");
        host.login();
        host.http.close(); // the group list's host is gone: the reply fails
        YunXinUtils.launchNewsListActivity(host.app);
        NewsListActivity list = host.start(NewsListActivity.class, shadowOf(host.app).getNextStartedActivity());
        list.findViewById(R.id.group_contact_iv).performClick();
        GroupContactActivity groups = host.start(GroupContactActivity.class, shadowOf(list).getNextStartedActivity());

        // the refused request's failure reaches the screen's failure branch (no description: no toast)
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, ((RecyclerView) groups.findViewById(R.id.group_contact_rv)).getAdapter().getItemCount());
        assertEquals(false, groups.isFinishing());
    }
}
