package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The group's info page ("group_id", "group_name"; nothing in the app opens it, so it is started with its Intent as
 * the manifest declares it): its avatar and name rows show, and a touch on the name row opens the name editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GroupInfoChangeActivityTest {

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

    @Test
    public void theNameRowIsTouchedAndOpensTheNameEditor() throws Exception {
        // Nothing in the app opens this page, so the component is named by hand, as the manifest
        // declares it.
        Intent intent = new Intent().setClassName(hosts.app, GroupInfoChangeActivity.class.getName())
                .putExtra("group_id", "g1").putExtra("group_name", "Team");
        // A fixed 360×640dp screen is set on the class, so the layout the touches use is the same
        // on every run.
        GroupInfoChangeActivity page = hosts.start(GroupInfoChangeActivity.class, intent).get();
        assertEquals("Team", ((TextView) page.findViewById(R.id.tv_group_info_change_group_name)).getText().toString());
        Touch.check(page);

        Touch.tap(page.findViewById(R.id.rl_group_info_change_group_name_layout));
        // This is null unless the row used startActivityForResult, so a plain startActivity fails
        // the next line.
        ShadowActivity.IntentForResult editor = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(GroupNameChangeActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The editor gets the same two extras the info page was started with; the name editor test
        // starts its page with these keys.
        assertEquals("g1", editor.intent.getStringExtra("group_id"));
        assertEquals("Team", editor.intent.getStringExtra("group_name"));
    }
}
