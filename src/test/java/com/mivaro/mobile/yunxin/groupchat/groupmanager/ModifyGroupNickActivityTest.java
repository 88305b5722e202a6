package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * "My nickname in this group", as the group manager page opens it ("groupId",
 * "groupMemberNickname"): a new nickname is sent to the group host, which keeps it, and handed
 * back to the manager page; a nickname starting with "_" is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyGroupNickActivityTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        // u2 owns g1; u1, the acting user, is a plain member.
        hosts.socket.addGroup("g1", "Team", "u2", "u1");
        hosts.login();
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    private ModifyGroupNickActivity open() {
        Intent intent = new Intent().setClassName(hosts.app, ModifyGroupNickActivity.class.getName())
                .putExtra("groupId", "g1").putExtra("groupMemberNickname", "u1");
        return hosts.start(ModifyGroupNickActivity.class, intent).get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aNewNicknameIsKeptByTheHostAndHandedBack() throws Exception {
        ModifyGroupNickActivity activity = open();
        EditText nick = (EditText) activity.findViewById(R.id.group_nick_et);
        Touch.check(activity);
        Touch.tap(activity.findViewById(R.id.clear_ll)); // 清除 empties the field
        assertEquals("", nick.getText().toString());
        nick.setText("Annie");
        Touch.tap(activity.findViewById(R.id.tx_title_calcel));
        GroupChatHosts.waitFor("the page to close", activity::isFinishing);
        // The host keeps the nickname on u1's member entry in g1 under "nickName".
        assertEquals("Annie", hosts.group.member("g1", "u1").get("nickName"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Annie", shadowOf(activity).getResultIntent().getStringExtra("groupMemberNickname"));
    }

    @Test
    public void aNicknameStartingWithAnUnderscoreIsRefused() throws Exception {
        ModifyGroupNickActivity activity = open();
        ((EditText) activity.findViewById(R.id.group_nick_et)).setText("_ann");
        activity.findViewById(R.id.tx_title_calcel).performClick();
        // The message names both "-" and "_"; only "_" is tested.
        assertEquals("昵称不得以“-”或“_”开头，请重输", ShadowToast.getTextOfLatestToast());
        // No modifyUserNickNameInGroup.do request was made, so the refusal comes before any call.
        assertNull(hosts.posted("modifyUserNickNameInGroup.do"));
        assertTrue(!activity.isFinishing());
    }
}
