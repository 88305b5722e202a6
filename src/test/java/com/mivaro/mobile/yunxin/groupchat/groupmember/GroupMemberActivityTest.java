package com.mivaro.mobile.yunxin.groupchat.groupmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The member list ("groupId"): the members come from the group host, the owner first; the owner
 * removes a member through the long-press menu and the confirmation, and the host takes the member
 * out of the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberActivityTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        hosts.socket.addGroup("g1", "Team", "u1", "u2", "u3");
        hosts.login();
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        Intent intent = new Intent().setClassName(hosts.app, GroupMemberActivity.class.getName()).putExtra("groupId", "g1");
        GroupMemberActivity activity = hosts.start(GroupMemberActivity.class, intent).get();
        ListView list = (ListView) activity.findViewById(R.id.lv_group_member);
        // The adapter can still be null before the members arrive.
        GroupChatHosts.waitFor("the members", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The owner, u1 as the first member given to addGroup, comes first with role "2".
        assertEquals("u1", ((GroupMemberEntity) list.getAdapter().getItem(0)).getFriendId());
        assertEquals("2", ((GroupMemberEntity) list.getAdapter().getItem(0)).getGroupMemberRole());
        // The order of u2 and u3 after the owner is not fixed, so u3's position is found: 1 if
        // item 1 is u3, else 2.
        int u3 = ((GroupMemberEntity) list.getAdapter().getItem(1)).getFriendId().equals("u3") ? 1 : 2;

        // A ListView has no child views until it is measured and laid out, so getChildAt below
        // would return null without this.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The long-press listener is called directly with u3's row and position.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(u3), u3, u3);
        PopupWindow menu = shadowOf(hosts.app).getLatestPopupWindow();
        View remove = menu.getContentView().findViewById(R.id.group_member_remove);
        long now = SystemClock.uptimeMillis();
        // The remove item gets a single ACTION_UP at its origin, with the down time and event time
        // both now.
        remove.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ChatMessageDialog");
        dialog.getDialog().findViewById(com.mivaro.mobile.yunxin.ui.R.id.tv_chat_dialog_sure).performClick();

        GroupChatHosts.waitFor("the removal", () -> !hosts.socket.group("g1").members.contains("u3"));
        // The member id is sent with an "@" suffix; only the part before it is checked.
        assertEquals("u3", hosts.posted("quitGroupByAdmin.do").get("groupMemberId").split("@")[0]);
        // Only the chosen member goes; u2 stays in the group.
        assertTrue(hosts.socket.group("g1").members.contains("u2"));
        // Removing a member leaves the member list page open.
        assertFalse(activity.isFinishing());
    }
}
