package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;

import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The owner's editors of the welcome message ("groupId", "groupWelcome") and of the group
 * introduction ("groupId"): after the confirmation the text is kept by the group host and in the
 * local group info, and the editor hands back RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupWelcomeEditActivityTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        hosts.socket.addGroup("g1", "Team", "u1", "u2");
        hosts.login();
        GroupChatHosts.waitFor("the group sync", () -> YXGroupChatDataBaseManager.queryGroupInfo(hosts.app, "g1") != null);
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    /**
     * Every editor confirms through a "ChatMessageDialog" fragment; the pending transaction runs
     * first, or the lookup returns null.
     */
    private void confirm(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ChatMessageDialog");
        dialog.getDialog().findViewById(com.mivaro.mobile.yunxin.ui.R.id.tv_chat_dialog_sure).performClick();
    }

    @Test
    public void theWelcomeMessageIsKeptAndHandedBack() throws Exception {
        Intent intent = new Intent().setClassName(hosts.app, GroupWelcomeEditActivity.class.getName())
                .putExtra("groupId", "g1").putExtra("groupWelcome", "");
        GroupWelcomeEditActivity activity = hosts.start(GroupWelcomeEditActivity.class, intent).get();
        ((EditText) activity.findViewById(R.id.welcome_ev)).setText("Hello and welcome");
        activity.findViewById(R.id.tx_title_calcel).performClick();
        confirm(activity);
        GroupChatHosts.waitFor("the saved welcome", activity::isFinishing);
        assertEquals("Hello and welcome", hosts.group.group("g1").get("groupWelcome"));
        // The welcome is also written to the local group info, not only to the host.
        assertEquals("Hello and welcome", YXGroupChatDataBaseManager.queryGroupInfo(hosts.app, "g1").getGroupWelcome());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new welcome goes back to the caller under the same "groupWelcome" key it was opened
        // with.
        assertEquals("Hello and welcome", shadowOf(activity).getResultIntent().getStringExtra("groupWelcome"));
    }

    @Test
    public void theIntroductionIsKeptAndHandedBack() throws Exception {
        // The introduction editor takes only the group id.
        Intent intent = new Intent().setClassName(hosts.app, ModifyGroupIntroduceEditActivity.class.getName()).putExtra("groupId", "g1");
        ModifyGroupIntroduceEditActivity activity = hosts.start(ModifyGroupIntroduceEditActivity.class, intent).get();
        ((EditText) activity.findViewById(R.id.group_introduce_et)).setText("We hike on Sundays");
        activity.findViewById(R.id.tx_title_calcel).performClick();
        confirm(activity);
        GroupChatHosts.waitFor("the saved introduction", activity::isFinishing);
        // The host keeps the introduction under "groupIntro".
        assertEquals("We hike on Sundays", hosts.group.group("g1").get("groupIntro"));
        assertEquals("We hike on Sundays", YXGroupChatDataBaseManager.queryGroupIntroduce(hosts.app, "g1"));
        // Only the result code is checked here; no extra is asserted for the introduction.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
