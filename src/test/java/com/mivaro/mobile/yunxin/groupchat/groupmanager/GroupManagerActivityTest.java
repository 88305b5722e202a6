package com.mivaro.mobile.yunxin.groupchat.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMessageEvent;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.NotRepeatRequestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * The group manager page, as the group chat's title-bar button opens it ("groupId"): the group's
 * info from the group host; do-not-disturb is kept by the host and locally; the nickname page is
 * opened for a result and the new nickname shown; an album picture, where no crop screen is
 * installed, becomes the group's icon; a closed page no longer reacts to manager changes; a plain
 * member quits the group after the confirmation, the host takes the user out and the local
 * conversation goes.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManagerActivityTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        hosts.socket.addGroup("g1", "Team", "u1", "u2", "u3");
        hosts.socket.addGroup("g2", "Club", "u2", "u1");
        hosts.login();
        GroupChatHosts.waitFor("the group sync", () -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(hosts.app, "g1") != null
                && YXGroupChatDataBaseManager.queryGroupConversationByGroupId(hosts.app, "g2") != null);
    }

    @After
    public void tearDown() throws Exception {
        NotRepeatRequestHelper.getInstance().removeGroupId("g1");
        NotRepeatRequestHelper.getInstance().removeGroupId("g2");
        hosts.close();
    }

    private GroupManagerActivity open(String groupId) throws Exception {
        GroupManagerActivity activity = hosts.openManager(groupId);
        TextView members = (TextView) activity.findViewById(R.id.group_member_num_tv);
        GroupChatHosts.waitFor("the group's info", () -> members.getText().toString().startsWith(
                hosts.socket.group(groupId).members.size() + ""));
        return activity;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theGroupsInfoIsShownAndDoNotDisturbAndMyNicknameAreChanged() throws Exception {
        hosts.group.member("g1", "u1").put("userRole", "1"); // a manager ("1"): every row is shown, the welcome row too
        GroupManagerActivity activity = open("g1");
        assertTrue(activity.findViewById(R.id.group_welcome_rl).isShown());
        assertEquals("Team", ((TextView) activity.findViewById(R.id.group_chat_name_tv)).getText().toString());
        assertEquals("3人", ((TextView) activity.findViewById(R.id.group_member_num_tv)).getText().toString());
        // the manager's page is longer than the window: its upper part, then scrolled to the end
        GroupChatHosts.waitUntilLoaded(activity);
        Touch.check(activity);
        android.widget.ScrollView page = (android.widget.ScrollView) activity.findViewById(R.id.group_manager_scroll);
        page.scrollTo(0, page.getChildAt(0).getHeight());
        Touch.check(activity);

        Touch.tap(activity.findViewById(R.id.item_msg_not_disturb_Switch));
        GroupChatHosts.waitFor("do-not-disturb", () -> YXGroupChatDataBaseManager.queryGroupMuteState(hosts.app, "g1") == 1);
        assertEquals("1", hosts.group.member("g1", "u1").get("disturb"));

        page.scrollTo(0, 0);
        Touch.tap(activity.findViewById(R.id.group_member_nickname_ll));
        ShadowActivity.IntentForResult nick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ModifyGroupNickActivity.class.getName(), nick.intent.getComponent().getClassName());
        assertEquals("g1", nick.intent.getStringExtra("groupId"));
        shadowOf(activity).receiveResult(nick.intent, Activity.RESULT_OK, new Intent().putExtra("groupMemberNickname", "Annie"));
        assertEquals("Annie", ((TextView) activity.findViewById(R.id.my_group_nick_tv)).getText().toString());
    }

    @Test
    public void aClosedManagerPageNoLongerReactsToManagerChanges() throws Exception {
        GroupManagerActivity first = open("g1");
        // the page opened a second time, then closed
        ActivityController<GroupManagerActivity> page = Robolectric.buildActivity(GroupManagerActivity.class, first.getIntent()).setup();
        TextView name = (TextView) page.get().findViewById(R.id.group_chat_name_tv);
        assertEquals("Team", name.getText().toString());
        page.pause().stop().destroy();

        YXGroupChatDataBaseManager.updateGroupName(hosts.app, "g1", "Renamed");
        YXGroupEventNotifier.getInstance().notifyEvent(new YXGroupMessageEvent(GroupMsgAction.ACTION_GROUP_MANAGER_CHANGE, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Team", name.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anAlbumPictureBecomesTheGroupIconWhereNoCropScreenIsInstalled() throws Exception {
        GroupManagerActivity activity = open("g1"); // u1 made g1: its manager
        GroupChatHosts.waitUntilLoaded(activity);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the screens opened so far (the chat, this page)
        }
        Touch.tap(activity.findViewById(R.id.group_chat_icon_im));
        PopupWindow popup = shadowOf(hosts.app).getLatestPopupWindow();
        Touch.tap(popup.getContentView().findViewById(R.id.pop_group_info_change_open_album));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // the album answers with a content Uri; the device has no crop screen for it
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(hosts.app).checkActivities(true); // a start that no installed screen takes throws
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // the picture is shown (decoded at half size) and sent to the host as the group's icon
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.group_chat_icon_im)).getDrawable()).getBitmap();
        assertEquals("4x3", shown.getWidth() + "x" + shown.getHeight());
        GroupChatHosts.waitFor("the group's new icon", () -> !hosts.group.group("g1").get("groupImage").isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPlainMemberQuitsTheGroup() throws Exception {
        GroupManagerActivity activity = open("g2");
        // a plain member's page: no talk-ban switch, QR row or name editing
        assertTrue(!activity.findViewById(R.id.item_group_banned).isShown());
        GroupChatHosts.waitUntilLoaded(activity);
        Touch.check(activity);
        Touch.tap(activity.findViewById(R.id.exit_group_tv));
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ChatMessageDialog");
        dialog.getDialog().findViewById(com.mivaro.mobile.yunxin.ui.R.id.tv_chat_dialog_sure).performClick();
        GroupChatHosts.waitFor("the quit", activity::isFinishing);
        assertTrue(!hosts.socket.group("g2").members.contains("u1"));
        assertNull(YXGroupChatDataBaseManager.queryGroupConversationByGroupId(hosts.app, "g2"));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(GroupManagerActivity.QUIT_GROUP, false));
    }
}
