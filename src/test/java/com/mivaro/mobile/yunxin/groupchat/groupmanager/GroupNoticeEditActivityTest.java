package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The group notice: the owner writes one in the editor ("groupId") and publishes it after the
 * confirmation; the group host keeps it and the notice page then shows it with its publisher; a
 * plain member's notice is refused by the host.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeEditActivityTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        // u1 owns g1 and is a plain member of g2; the login's group sync stores both groups
        hosts.socket.addGroup("g1", "Team", "u1", "u2");
        hosts.socket.addGroup("g2", "Club", "u2", "u1");
        hosts.login();
        // Both groups must be stored locally before the editor opens, since the test for g2 needs
        // u1's role there.
        GroupChatHosts.waitFor("the group sync", () -> YXGroupChatDataBaseManager.queryGroupInfo(hosts.app, "g2") != null
                && YXGroupChatDataBaseManager.queryGroupInfo(hosts.app, "g1") != null);
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    private GroupNoticeEditActivity publish(String groupId, String text) {
        Intent intent = new Intent().setClassName(hosts.app, GroupNoticeEditActivity.class.getName()).putExtra("groupId", groupId);
        GroupNoticeEditActivity activity = hosts.start(GroupNoticeEditActivity.class, intent).get();
        ((EditText) activity.findViewById(R.id.notice_et)).setText(text);
        activity.findViewById(R.id.tx_title_calcel).performClick();
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ChatMessageDialog");
        dialog.getDialog().findViewById(com.mivaro.mobile.yunxin.ui.R.id.tv_chat_dialog_sure).performClick();
        return activity;
    }

    @Test
    public void theOwnersNoticeIsKeptAndShownWithItsPublisher() throws Exception {
        // u1 is stored as a local member named "Ann" with role "2", the role the member list gives
        // the owner, so the notice page can show the publisher's name and "群主".
        GroupMemberEntity me = new GroupMemberEntity();
        me.setGroupId("g1");
        me.setFriendId("u1");
        me.setName("Ann");
        me.setGroupMemberRole("2");
        me.setMemberState("0");
        me.setAppCode(YunXinConfig.getInstance().getAppCode());
        YXGroupChatDataBaseManager.addOrUpdateGroupMember(hosts.app, Collections.singletonList(me));

        // u1 owns g1, so the host accepts this notice.
        GroupNoticeEditActivity editor = publish("g1", "Meet at 9");
        GroupChatHosts.waitFor("the published notice", editor::isFinishing);
        // The host and the local database keep the notice encoded, so both are decoded before the
        // content is compared.
        assertEquals("Meet at 9", GroupMessageUtils.decodeGroupNotice(hosts.group.group("g1").get("groupNote")).getNoteContent());
        assertEquals("Meet at 9", GroupMessageUtils.decodeGroupNotice(YXGroupChatDataBaseManager.queryGroupNotice(hosts.app, "g1")).getNoteContent());

        Intent intent = new Intent().setClassName(hosts.app, GroupNoticeActivity.class.getName()).putExtra("groupId", "g1");
        GroupNoticeActivity notice = hosts.start(GroupNoticeActivity.class, intent).get();
        assertEquals("Meet at 9", ((TextView) notice.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("Ann", ((TextView) notice.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("群主", ((TextView) notice.findViewById(R.id.identity_tv)).getText().toString());
        // The empty layout is hidden once the group has a notice.
        assertEquals(View.GONE, notice.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void aPlainMembersNoticeIsRefused() throws Exception {
        GroupNoticeEditActivity editor = publish("g2", "Party!");
        // The refusal comes from the host, so unlike a local format check it has to be awaited.
        GroupChatHosts.waitFor("the refusal", () -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        // The host leaves g2's notice as it was created.
        assertEquals("", hosts.group.group("g2").get("groupNote"));
        // A refused notice keeps the editor open.
        assertTrue(!editor.isFinishing());
    }
}
