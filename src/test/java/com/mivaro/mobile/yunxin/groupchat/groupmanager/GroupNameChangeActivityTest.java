package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The group name editor ("group_id", "group_name"): the owner's new name is kept by the group host
 * and handed back; a name of digits only is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNameChangeActivityTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        hosts.socket.addGroup("g1", "Team", "u1", "u2");
        hosts.login();
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    private GroupNameChangeActivity rename(String name) {
        Intent intent = new Intent().setClassName(hosts.app, GroupNameChangeActivity.class.getName())
                .putExtra("group_id", "g1").putExtra("group_name", "Team");
        GroupNameChangeActivity activity = hosts.start(GroupNameChangeActivity.class, intent).get();
        ((EditText) activity.findViewById(R.id.et_group_name)).setText(name);
        // tx_title_calcel submits the name.
        activity.findViewById(R.id.tx_title_calcel).performClick();
        return activity;
    }

    @Test
    public void theOwnersNewNameIsKeptAndHandedBack() throws Exception {
        GroupNameChangeActivity activity = rename("Hikers");
        GroupChatHosts.waitFor("the rename", activity::isFinishing);
        // The new name is kept under the host's "groupName" field.
        assertEquals("Hikers", hosts.group.group("g1").get("groupName"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Hikers", shadowOf(activity).getResultIntent().getStringExtra("group_name"));
    }

    @Test
    public void aNameOfDigitsOnlyIsRefused() throws Exception {
        // Nothing is awaited here: the check runs in the click itself, so the toast is there as
        // soon as performClick returns.
        GroupNameChangeActivity activity = rename("12345");
        assertEquals("群名称格式有误，请重输", ShadowToast.getTextOfLatestToast());
        // No request to modifyGroupName.do was made, so the refusal comes before any call.
        assertNull(hosts.posted("modifyGroupName.do"));
        // The page stays open so the name can be typed again.
        assertFalse(activity.isFinishing());
    }
}
