package com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.yunxin.activity.NewsListActivity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.commoditycard.RightCommodityCardMessage;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon.GroupCouponLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.groupimage.GroupImageLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext.GroupTextLeftMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext.GroupTextRightMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.tip.GroupChatNoticeMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The group chat as the message center opens it (a tap on the group's conversation): the group's
 * history pulled from the host (0406) is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        hosts.socket.addGroup("g1", "Team", "u1", "u2");
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    static Map<String, Object> groupMsg(String id, String type, String content) {
        return groupMsg("u2", id, type, content);
    }

    public static Map<String, Object> groupMsg(String from, String id, String type, String content) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("groupId", "g1");
        body.put("userId", from);
        body.put("userAppCode", "SNYG");
        body.put("chatType", "2");
        body.put("msgType", type);
        body.put("msgID", id);
        body.put("msgCentent", content);
        return body;
    }

    /** The message center, and the group chat its tap on the group's conversation opens. */
    private GroupChatActivity openFromMessageCenter() throws Exception {
        GroupChatHosts.waitFor("the group conversation", () -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(hosts.app, "g1") != null);
        NewsListActivity list = hosts.start(NewsListActivity.class,
                new Intent().setClassName(hosts.app, NewsListActivity.class.getName())).get();
        RecyclerView sessions = (RecyclerView) list.findViewById(com.mivaro.mobile.yunxin.R.id.yx_session_recycle_view);
        GroupChatHosts.waitFor("the group row", () -> sessions.getAdapter() != null && sessions.getAdapter().getItemCount() > 0);
        sessions.measure(0, 0);
        sessions.layout(0, 0, 1080, 1920);
        sessions.getLayoutManager().findViewByPosition(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("g1", open.getStringExtra("groupId"));
        return hosts.start(GroupChatActivity.class, open).get();
    }

    static ListAdapter rows(GroupChatActivity chat) {
        return ((ListView) chat.findViewById(R.id.xlistview)).getAdapter();
    }

    /** The row the chat's adapter draws for the message with this id. */
    public static View row(GroupChatActivity chat, String msgId) {
        ListAdapter rows = rows(chat);
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof MsgEntity && msgId.equals(((MsgEntity) item).getMsgId())) {
                return rows.getView(i, null, new FrameLayout(chat));
            }
        }
        throw new AssertionError("no row for " + msgId);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static boolean listed(GroupChatActivity chat, String content) {
        return count(chat, content) > 0;
    }

    static int count(GroupChatActivity chat, String content) {
        ListAdapter rows = rows(chat);
        int n = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof MsgEntity && content.equals(((MsgEntity) item).getMsgContent())) {
                n++;
            }
        }
        return n;
    }

    /**
     * Touch.check on the chat's window, once loaded, which must fail for just these controls, each with what a touch
     * at its centre reaches instead (none: it passes).
     */
    static void checkTouches(GroupChatActivity chat, String... controlThenReached) throws InterruptedException {
        GroupChatHosts.waitUntilLoaded(chat);
        Map<String, String> expected = new TreeMap<>();
        for (int i = 0; i < controlThenReached.length; i += 2) {
            expected.put(controlThenReached[i], controlThenReached[i + 1]);
        }
        Map<String, String> faults = new TreeMap<>();
        try {
            Touch.check(chat);
        } catch (AssertionError e) {
            String[] lines = e.getMessage().split("\n");
            for (int i = 1; i < lines.length; i++) {
                String line = lines[i].trim();
                faults.put(line.substring(0, line.indexOf(' ')), line.contains(" reaches ")
                        ? line.substring(line.indexOf(" reaches ") + 9).split(" ")[0] : line);
            }
        }
        assertEquals(expected, faults);
    }

    @Test
    public void theMessageCenterOpensTheGroupWithItsHistoryFromTheHost() throws Exception {
        try (GroupChatHosts.Peer u2 = new GroupChatHosts.Peer(hosts.socket, "u2")) {
            // the group's first message (sequence 1, the host's view bound "minViewSeq": the screen lists what follows it) and the next
            u2.write("0400", "h0", "u2", groupMsg("h0", "100", "welcome"));
            u2.read();
            u2.write("0400", "h1", "u2", groupMsg("h1", "100", "before you came"));
            u2.read();
            hosts.login();
            GroupChatActivity chat = openFromMessageCenter();

            assertEquals("Team", ((TextView) chat.findViewById(R.id.group_title)).getText().toString());
            GroupChatHosts.waitFor("the history", () -> listed(chat, "before you came"));
            assertTrue(hosts.received("0406", "u1") != null);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPlainMemberTypesATextThatIsShownAndReachesTheOtherMember() throws Exception {
        hosts.group.member("g1", "u1").put("userRole", "0"); // a plain member, who may talk
        try (GroupChatHosts.Peer u2 = new GroupChatHosts.Peer(hosts.socket, "u2")) {
            hosts.login();
            GroupChatActivity chat = openFromMessageCenter();
            GroupChatHosts.waitFor("the members", () -> !YXGroupChatDataBaseManager.queryAllGroupMembersContainQuit(hosts.app, "g1").isEmpty());
            // the input row is shown and its controls are touched; the cover over it is not shown
            assertEquals(View.GONE, chat.findViewById(R.id.ll_input_surface).getVisibility());
            checkTouches(chat);
            EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
            Touch.tap(input);
            input.setText("hi all");
            Touch.tap(chat.findViewById(R.id.send_btn));

            assertTrue(listed(chat, "hi all"));
            assertEquals("", input.getText().toString());
            String pushed = u2.read();
            assertTrue(pushed, pushed.contains("\"biz\":\"0400\"") && pushed.contains("hi all"));
            MsgEntity sent = (MsgEntity) rows(chat).getItem(rows(chat).getCount() - 1);
            assertEquals("100", sent.getMsgType());
            // the host's ack marks the row sent with the group's sequence
            GroupChatHosts.waitFor("the ack", () -> sent.getMsgStatus() == 3 && sent.getMsgVersion() == 1);
            View row = row(chat, sent.getMsgId());
            assertTrue(row instanceof GroupTextRightMessageView);
            assertEquals("hi all", text(row, R.id.item_text));
            // sent within two minutes: its menu offers recall between copy and delete
            ((FrameLayout) chat.findViewById(android.R.id.content)).addView(row);
            row.findViewById(R.id.item_text).performLongClick();
            android.widget.PopupWindow menu = shadowOf(hosts.app).getLatestPopupWindow();
            assertEquals("撤回", ((TextView) menu.getContentView().findViewById(R.id.item_1)).getText().toString());
            menu.dismiss();
            ((FrameLayout) chat.findViewById(android.R.id.content)).removeView(row);

            // the emoji panel's two sets are tabs that show and are touched
            Touch.tap(chat.findViewById(R.id.expression_btn));
            assertTrue(chat.findViewById(R.id.img_smile).isShown());
            checkTouches(chat);
        }
    }

    @Test
    public void aMessageOfAnotherMemberAppearsWhileTheGroupIsOpen() throws Exception {
        hosts.group.member("g1", "u2").put("nickName", "Bob");
        try (GroupChatHosts.Peer u2 = new GroupChatHosts.Peer(hosts.socket, "u2")) {
            u2.write("0400", "n0", "u2", groupMsg("n0", "100", "welcome")); // sequence 1, the view bound (not listed)
            u2.read();
            hosts.login();
            GroupChatActivity chat = openFromMessageCenter();
            GroupChatHosts.waitFor("the members", () -> !YXGroupChatDataBaseManager.queryAllGroupMembersContainQuit(hosts.app, "g1").isEmpty());
            u2.write("0400", "n1", "u2", groupMsg("n1", "100", "anyone for lunch?"));
            u2.read();

            GroupChatHosts.waitFor("the new message", () -> listed(chat, "anyone for lunch?"));
            // a pull-down then lists what is older than it, not the message again
            ((GroupChatFragment) chat.getCurrentFragment()).onRefresh();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertEquals(1, count(chat, "anyone for lunch?"));
            View row = row(chat, "n1");
            assertTrue(row instanceof GroupTextLeftMessageView);
            assertEquals("anyone for lunch?", text(row, R.id.item_text));
            assertEquals("Bob", text(row, R.id.item_name));
        }
    }

    @Test
    public void theNoticeImageAndCouponRowsRender() throws Exception {
        hosts.group.member("g1", "u2").put("nickName", "Bob");
        try (GroupChatHosts.Peer u2 = new GroupChatHosts.Peer(hosts.socket, "u2")) {
            u2.write("0400", "r0", "u2", groupMsg("r0", "100", "welcome")); // sequence 1, the view bound (not listed)
            u2.read();
            u2.write("0400", "r1", "u2", groupMsg("r1", "400", "{nickName} changed the group name"));
            u2.read();
            u2.write("0400", "r2", "u2", groupMsg("r2", "101", hosts.http.url() + "/files/none.png"));
            u2.read();
            u2.write("0400", "r3", "u2", groupMsg("r3", "401", "{\"activityId\":\"a1\",\"couponType\":\"10003\",\"couponValue\":\"10\","
                    + "\"couponRuleName\":\"over 50\",\"promotionLabel\":\"Tea\",\"couponState\":\"3\"}"));
            u2.read();
            hosts.login();
            GroupChatActivity chat = openFromMessageCenter();
            GroupChatHosts.waitFor("the history", () -> listed(chat, "{nickName} changed the group name") || listed(chat, "Bob changed the group name"));
            GroupChatHosts.waitFor("the history", () -> rows(chat).getCount() == 3);
            GroupChatHosts.waitFor("the members", () -> !YXGroupChatDataBaseManager.queryAllGroupMembersContainQuit(hosts.app, "g1").isEmpty());

            View notice = row(chat, "r1");
            assertTrue(notice instanceof GroupChatNoticeMessageView);
            assertEquals("Bob changed the group name", text(notice, R.id.tip_text));
            View image = row(chat, "r2");
            assertTrue(image instanceof GroupImageLeftMessageView);
            assertEquals("Bob", text(image, R.id.item_name));
            View coupon = row(chat, "r3");
            assertTrue(coupon instanceof GroupCouponLeftMessageView);
            assertEquals("10", text(coupon, R.id.couponValue));
            assertEquals("Tea", text(coupon, R.id.couponName));
            assertEquals("[店铺云券]over 50", text(coupon, R.id.couponRule));
            assertEquals("立即领取", text(coupon, R.id.couponText));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void touchingACouponsTakeWordTakesTheCoupon() throws Exception {
        hosts.group.addCoupon("g1", "act1", "over 50", "10", 1);
        try (GroupChatHosts.Peer u2 = new GroupChatHosts.Peer(hosts.socket, "u2")) {
            u2.write("0400", "c0", "u2", groupMsg("c0", "100", "welcome")); // sequence 1, the view bound (not listed)
            u2.read();
            // the coupon as its owner sends it (type 401, the activity as JSON)
            u2.write("0400", "c1", "u2", groupMsg("c1", "401", "{\"activityId\":\"act1\",\"activitySecretKey\":\"k-act1\","
                    + "\"couponType\":\"1\",\"couponValue\":\"10\",\"couponRuleName\":\"over 50\",\"promotionLabel\":\"Tea\",\"couponState\":\"0\"}"));
            u2.read();
            hosts.login();
            GroupChatActivity chat = openFromMessageCenter();
            GroupChatHosts.waitFor("the members", () -> text(chat.getWindow().getDecorView(), R.id.chat_number).equals("(2)"));
            ListView list = (ListView) chat.findViewById(R.id.xlistview);
            View[] coupon = new View[1]; // the coupon's row as the list shows it
            GroupChatHosts.waitFor("the coupon row", () -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    coupon[0] = list.getChildAt(i) instanceof GroupCouponLeftMessageView ? list.getChildAt(i) : coupon[0];
                }
                return coupon[0] != null;
            });
            checkTouches(chat);
            assertEquals("立即领取", text(coupon[0], R.id.couponText));

            Touch.tap(coupon[0].findViewById(R.id.couponLayout));
            GroupChatHosts.waitFor("the take", () -> "领取成功,请前往\"我的优惠券\"查看".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("act1", hosts.posted("receiveCouponChallenge.do").get("activityId"));
            String stored = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(hosts.app, "c1").getMsgContent();
            assertEquals("1", new Gson().fromJson(stored, CouponActInfoEntity.class).getCouponState()); // taken
        }
    }

    private GroupChatActivity openDirectly(String groupId) {
        return hosts.start(GroupChatActivity.class, new Intent().setClassName(hosts.app, GroupChatActivity.class.getName())
                .putExtra("groupId", groupId).putExtra("comeFrompage", "default")).get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTalkBanLocksAPlainMembersInputButNotAManagers() throws Exception {
        hosts.socket.addGroup("g2", "Club", "u2", "u1"); // u1 is a plain member of g2
        hosts.group.member("g1", "u1").put("userRole", "1"); // and a manager ("1") of g1
        hosts.login();
        GroupChatHosts.waitFor("the groups", () -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(hosts.app, "g1") != null
                && YXGroupChatDataBaseManager.queryGroupConversationByGroupId(hosts.app, "g2") != null);
        // the whole group's talk ban, as the host's group change notice stores it
        YXGroupChatDataBaseManager.updateGroupForbiddenTalk(hosts.app, "g1", "1");
        YXGroupChatDataBaseManager.updateGroupForbiddenTalk(hosts.app, "g2", "1");

        // the member count shows once the members are in and the stored state is applied
        GroupChatActivity club = openDirectly("g2");
        GroupChatHosts.waitFor("the club's members", () -> text(club.getWindow().getDecorView(), R.id.chat_number).equals("(2)"));
        assertEquals("禁言中", String.valueOf(((EditText) club.findViewById(R.id.et_sendmessage)).getHint()));
        // the cover lies over the whole input row and reads 禁言中: a touch on any of its controls meets the cover
        View cover = club.findViewById(R.id.ll_input_surface);
        assertTrue(cover.isShown());
        assertEquals("禁言中", ((TextView) ((android.view.ViewGroup) cover).getChildAt(0)).getText().toString());
        checkTouches(club, "btn_voice", "ll_input_surface", "ll_et_sendmessage", "ll_input_surface",
                "expression_btn", "ll_input_surface", "quick_ask_image", "ll_input_surface");
        GroupChatActivity team = openDirectly("g1");
        GroupChatHosts.waitFor("the team's members", () -> text(team.getWindow().getDecorView(), R.id.chat_number).equals("(2)"));
        assertEquals("", String.valueOf(((EditText) team.findViewById(R.id.et_sendmessage)).getHint()));
        assertEquals(View.GONE, team.findViewById(R.id.ll_input_surface).getVisibility());
        checkTouches(team);
    }

    @Test
    public void theVoiceButtonFirstTellsWhatTheMicrophoneIsFor() throws Exception {
        hosts.login();
        GroupChatHosts.waitFor("the group conversation", () -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(hosts.app, "g1") != null);
        GroupChatActivity chat = openDirectly("g1");
        chat.findViewById(R.id.btn_voice).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View tip = null;
        for (android.app.Fragment fragment : chat.getFragmentManager().getFragments()) {
            if (fragment instanceof com.mivaro.mobile.yunxin.ui.view.dialog.YXPermissionDialog) {
                tip = fragment.getView();
            }
        }
        assertTrue("no permission tip", tip != null);
        assertEquals("为了您能正常使用聊天功能，需要获取以下权限：\n1、记录语音信息权限\n",
                text(tip, com.mivaro.mobile.yunxin.ui.R.id.tv_cdialog_content));
        assertEquals("拒绝", text(tip, com.mivaro.mobile.yunxin.ui.R.id.btn_cdialog_left));
        assertEquals("同意", text(tip, com.mivaro.mobile.yunxin.ui.R.id.btn_cdialog_right));
    }

    @Test
    public void aGroupWithNoLocalConversationClosesTheScreen() throws Exception {
        hosts.login();
        GroupChatActivity chat = openDirectly("g9");
        assertTrue(chat.isFinishing());
        assertEquals("群会话不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theManagersCouponToolSendsTheCouponPickedAsACard() throws Exception {
        // u1, the group's first member, owns it (role 2 in the conversation sync)
        try (GroupChatHosts.Peer u2 = new GroupChatHosts.Peer(hosts.socket, "u2")) {
            hosts.login();
            GroupChatActivity chat = openFromMessageCenter();
            GroupChatHosts.waitFor("the members", () -> text(chat.getWindow().getDecorView(), R.id.chat_number).equals("(2)"));
            // the tools ("+") and their "优惠券" item, offered to managers only
            chat.findViewById(R.id.quick_ask_image).performClick();
            android.widget.GridView tools = (android.widget.GridView) chat.findViewById(R.id.gv_items);
            int coupon = -1;
            for (int i = 0; i < tools.getAdapter().getCount(); i++) {
                View item = tools.getAdapter().getView(i, null, tools);
                if ("优惠券".equals(text(item, R.id.tvStr))) {
                    coupon = i;
                }
            }
            assertTrue("no coupon tool", coupon >= 0);
            tools.performItemClick(null, coupon, coupon);
            Intent list = shadowOf(chat).getNextStartedActivity();
            assertEquals("com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.ui.GroupCouponListActivity",
                    list.getComponent().getClassName());
            assertEquals("g1", list.getStringExtra("group_id"));
            String actInfo = "{\"activityId\":\"a1\",\"couponType\":\"10003\",\"couponValue\":\"5\",\"couponRuleName\":\"any\",\"promotionLabel\":\"Cake\"}";
            shadowOf(chat).receiveResult(list, android.app.Activity.RESULT_OK, new Intent().putExtra("act_info", actInfo));

            MsgEntity sent = (MsgEntity) rows(chat).getItem(rows(chat).getCount() - 1);
            assertEquals("401", sent.getMsgType());
            assertEquals("Cake", text(row(chat, sent.getMsgId()), R.id.couponName));
            String pushed = u2.read();
            assertTrue(pushed, pushed.contains("\"msgType\":\"401\"") && pushed.contains("Cake"));
        }
    }

    @Test
    public void aCouponCardTheHostRefusedIsSentAgainByItsRetryMark() throws Exception {
        try (GroupChatHosts.Peer u2 = new GroupChatHosts.Peer(hosts.socket, "u2")) {
            hosts.login();
            GroupChatActivity chat = openFromMessageCenter();
            GroupChatHosts.waitFor("the members", () -> text(chat.getWindow().getDecorView(), R.id.chat_number).equals("(2)"));
            // while the host holds the user out of the group, the coupon card picked in the coupon tool is refused
            hosts.socket.group("g1").members.remove("u1");
            chat.findViewById(R.id.quick_ask_image).performClick();
            android.widget.GridView tools = (android.widget.GridView) chat.findViewById(R.id.gv_items);
            for (int i = 0; i < tools.getAdapter().getCount(); i++) {
                if ("优惠券".equals(text(tools.getAdapter().getView(i, null, tools), R.id.tvStr))) {
                    tools.performItemClick(null, i, i);
                }
            }
            String actInfo = "{\"activityId\":\"a1\",\"couponType\":\"10003\",\"couponValue\":\"5\",\"couponRuleName\":\"any\",\"promotionLabel\":\"Cake\"}";
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().putExtra("act_info", actInfo));
            MsgEntity sent = (MsgEntity) rows(chat).getItem(rows(chat).getCount() - 1);
            GroupChatHosts.waitFor("the refusal", () -> sent.getMsgStatus() == 2);

            // back in the group, the row's retry mark sends the card again and the host's ack marks it sent
            hosts.socket.group("g1").members.add("u1");
            row(chat, sent.getMsgId()).findViewById(R.id.item_error).performClick();
            String pushed = u2.read();
            assertTrue(pushed, pushed.contains("\"msgType\":\"401\"") && pushed.contains("Cake"));
            GroupChatHosts.waitFor("the ack", () -> sent.getMsgStatus() == 3);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void typingAtOpensTheMemberPickerAndThePickedMemberIsMentioned() throws Exception {
        try (GroupChatHosts.Peer u2 = new GroupChatHosts.Peer(hosts.socket, "u2")) {
            hosts.login();
            GroupChatActivity chat = openFromMessageCenter();
            GroupChatHosts.waitFor("the members", () -> text(chat.getWindow().getDecorView(), R.id.chat_number).equals("(2)"));
            EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
            input.append("lunch? ");
            input.append("@");
            Intent picker = shadowOf(chat).getNextStartedActivity();
            assertEquals("com.mivaro.mobile.yunxin.groupchat.groupmember.GroupAtMemberActivity", picker.getComponent().getClassName());
            assertEquals("g1", picker.getStringExtra("groupId"));

            java.util.HashMap<String, String[]> picked = new java.util.HashMap<>();
            picked.put("u2", new String[]{"Bob", "SNYG"});
            shadowOf(chat).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("CHOOSED_AT_MEMBERS", picked));
            assertEquals("lunch? @Bob ", input.getText().toString());
            chat.findViewById(R.id.send_btn).performClick();

            MsgEntity sent = (MsgEntity) rows(chat).getItem(rows(chat).getCount() - 1);
            assertEquals("123", sent.getMsgType());
            assertTrue(sent.getAtTo(), sent.getAtTo().contains("\"userId\":\"u2\""));
            String pushed = u2.read();
            assertTrue(pushed, pushed.contains("\"msgType\":\"123\"") && pushed.contains("lunch? @Bob"));
        }
    }

    @Test
    public void aProductSharedIntoTheGroupGoesOutAsACommodityCard() throws Exception {
        try (GroupChatHosts.Peer u2 = new GroupChatHosts.Peer(hosts.socket, "u2")) {
            hosts.login();
            GroupChatHosts.waitFor("the group conversation", () -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(hosts.app, "g1") != null);
            // the message center hands a share on to the group with "share_to_yunxin"
            String share = "{\"shareType\":\"1\",\"shareProductDesc\":\"Headset\",\"shareProductPrice\":\"12.5\",\"shareProductHot\":\"hot\"}";
            GroupChatActivity chat = hosts.start(GroupChatActivity.class, new Intent().setClassName(hosts.app, GroupChatActivity.class.getName())
                    .putExtra("groupId", "g1").putExtra("comeFrompage", "default").putExtra("share_to_yunxin", share)).get();
            GroupChatHosts.waitFor("the card", () -> rows(chat).getCount() > 0);

            MsgEntity sent = (MsgEntity) rows(chat).getItem(rows(chat).getCount() - 1);
            assertEquals("405", sent.getMsgType());
            View card = row(chat, sent.getMsgId());
            assertTrue(card instanceof RightCommodityCardMessage);
            assertEquals("Headset", text(card, R.id.commodity_card_content_description));
            assertEquals("12", text(card, R.id.commodity_card_price));
            assertEquals(".5", text(card, R.id.commodity_card_price_dot));
            String pushed = u2.read();
            assertTrue(pushed, pushed.contains("\"msgType\":\"405\"") && pushed.contains("Headset"));
        }
    }

    @Test
    public void theGroupNoticeShowsInABarUntilItIsClosed() throws Exception {
        hosts.login();
        GroupChatHosts.waitFor("the group conversation", () -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(hosts.app, "g1") != null);
        // the notice as the group change notice stores it
        YXGroupChatDataBaseManager.updateGroupNotice(hosts.app, "g1", "{\"noteContent\":\"Meet at 8\",\"userId\":\"u2\"}");
        GroupChatActivity chat = openDirectly("g1");
        View bar = chat.findViewById(R.id.group_notice_area_rl);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Meet at 8", text(bar, R.id.group_notice_area_content_tv));

        chat.findViewById(R.id.group_notice_area_close_rl).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(1, YXGroupChatDataBaseManager.queryGroupNoticeState(hosts.app, "g1"));
        GroupChatActivity again = openDirectly("g1");
        assertEquals(View.GONE, again.findViewById(R.id.group_notice_area_rl).getVisibility());
    }

    @Test
    public void aManagerForceDeletesAMembersMessageThroughItsMenu() throws Exception {
        hosts.group.member("g1", "u1").put("userRole", "1"); // u1 manages g1
        try (GroupChatHosts.Peer u2 = new GroupChatHosts.Peer(hosts.socket, "u2")) {
            hosts.login();
            GroupChatActivity chat = openFromMessageCenter();
            GroupChatHosts.waitFor("the members", () -> text(chat.getWindow().getDecorView(), R.id.chat_number).equals("(2)"));
            u2.write("0400", "s1", "u2", groupMsg("s1", "100", "buy cheap watches"));
            u2.read();
            GroupChatHosts.waitFor("the message", () -> listed(chat, "buy cheap watches"));

            // long-press the text: copy, delete, force delete (a manager's third item), then confirm
            View row = row(chat, "s1");
            ((FrameLayout) chat.findViewById(android.R.id.content)).addView(row);
            row.findViewById(R.id.item_text).performLongClick();
            android.widget.PopupWindow menu = shadowOf(hosts.app).getLatestPopupWindow();
            TextView forceDelete = (TextView) menu.getContentView().findViewById(R.id.item_2);
            forceDelete.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
            chat.getFragmentManager().executePendingTransactions();
            android.app.DialogFragment dialog = (android.app.DialogFragment) chat.getFragmentManager().findFragmentByTag("ChatMessageDialog");
            dialog.getDialog().findViewById(com.mivaro.mobile.yunxin.ui.R.id.tv_chat_dialog_sure).performClick();

            GroupChatHosts.waitFor("the forced delete", () -> {
                MsgEntity msg = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(hosts.app, "s1");
                return msg != null && "10008".equals(msg.getMsgType());
            });
            GroupChatHosts.waitFor("the row", () -> {
                View tip = row(chat, "s1");
                return tip instanceof GroupChatNoticeMessageView && "已被强制删除".equals(text(tip, R.id.tip_text));
            });
            // the other member is told to pull the change
            String notice = u2.read();
            assertTrue(notice, notice.contains("\"biz\":\"0405\""));
        }
    }

    @Test
    public void pullingTheListDownLoadsTheOlderHistory() throws Exception {
        try (GroupChatHosts.Peer u2 = new GroupChatHosts.Peer(hosts.socket, "u2")) {
            for (int i = 1; i <= 45; i++) {
                u2.write("0400", "p" + i, "u2", groupMsg("p" + i, "100", "message " + i));
                u2.read();
            }
            hosts.login();
            GroupChatActivity chat = openFromMessageCenter();
            // the screen opens on the newest section and the one before it
            GroupChatHosts.waitFor("the newest", () -> listed(chat, "message 45"));
            assertTrue(!listed(chat, "message 5"));

            // the list's pull-down: the section before the first shown one, from the host, above the rest, once each
            ((GroupChatFragment) chat.getCurrentFragment()).onRefresh();
            GroupChatHosts.waitFor("the older history", () -> listed(chat, "message 5"));
            StringBuilder versions = new StringBuilder();
            StringBuilder expected = new StringBuilder();
            for (int i = 0; i < rows(chat).getCount(); i++) {
                if (rows(chat).getItem(i) != null) {
                    versions.append(((MsgEntity) rows(chat).getItem(i)).getMsgVersion()).append(' ');
                }
            }
            for (int v = 2; v <= 45; v++) {
                expected.append(v).append(' ');
            }
            // (the screen also pulls once as it opens; when that pull has loaded the section first, this one adds the
            // bound message 1 from the store)
            assertTrue(versions.toString(), versions.toString().equals(expected.toString())
                    || versions.toString().equals("1 " + expected));
        }
    }
}
