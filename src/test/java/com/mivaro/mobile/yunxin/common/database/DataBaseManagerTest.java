package com.mivaro.mobile.yunxin.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.NoticeMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXBlockInfo;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The chat store: what a received message leaves in the database, per logged-in user, and
 * what the block list and the group switch keep.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        reset(DataBaseOpenHelper.class, "helper");
        reset(YXBlockInfo.class, "instance");
        login("7001");
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private void login(String userId) {
        context.getSharedPreferences("yunxin_info", 0).edit().putString("user_id", userId).commit();
    }

    private static MsgEntity message(String msgId, String channelId, long version) {
        MsgEntity msg = new MsgEntity();
        msg.setMsgId(msgId);
        msg.setChannelId(channelId);
        msg.setFrom("agent1");
        msg.setMsgType("100");
        msg.setMsgContent("hello " + msgId);
        msg.setMsgTime(1000L * version);
        msg.setMsgVersion(version);
        return msg;
    }

    @Test
    public void receivedMessagesStayPerUserUntilReadUpToAVersion() {
        DataBaseManager.insertMessage(context, message("m1", "ch1", 1));
        DataBaseManager.insertMessage(context, message("m2", "ch1", 2));
        DataBaseManager.insertMessage(context, message("m2", "ch1", 2)); // redelivered: one row
        assertTrue(DataBaseManager.existMessageByMsgId(context, "m2"));
        assertEquals(2, DataBaseManager.queryMessageUnReadNum(context, "ch1"));
        assertEquals("m2", DataBaseManager.queryMaxVersionMessage(context, "ch1").getMsgId());
        assertEquals("hello m2", DataBaseManager.queryLastReceiveMessageVersion(context, "ch1").getMsgContent());

        DataBaseManager.updateMessageReadStateByReadMsgVersion(context, "ch1", 1);
        assertEquals(1, DataBaseManager.queryMessageUnReadNum(context, "ch1"));
        assertEquals("m2", DataBaseManager.queryUnreadMsg(context).get(0).getMsgId());

        login("8002");
        assertFalse(DataBaseManager.existMessageByMsgId(context, "m1"));
        assertEquals(0, DataBaseManager.getUnreadMessageCount(context));
    }

    @Test
    public void sendingMessagesAreFoundForResendUntilAcked() {
        MsgEntity out = message("s1", "ch1", 0);
        out.setMsgStatus(1);
        DataBaseManager.insertMessage(context, out);
        assertEquals(1, DataBaseManager.queryMessageAllSending(context).size());

        DataBaseManager.updateMessageSendStatusAndTime(context, 2, 5000L, "s1", "tip");
        assertTrue(DataBaseManager.queryMessageAllSending(context).isEmpty());
        MsgEntity stored = DataBaseManager.queryMaxVersionMessage(context, "ch1");
        assertEquals(2, stored.getMsgStatus());
        assertEquals(5000L, stored.getMsgTime());
        assertEquals("tip", stored.getShowTip());
    }

    @Test
    public void conversationIsAddedOnceAndUpdatedOnlyWhenAsked() {
        ConversationEntity conversation = new ConversationEntity();
        conversation.setChannelId("ch1");
        conversation.setContactName("Shop");
        DataBaseManager.addConversation(context, conversation, false);
        conversation.setContactName("Shop 2");
        DataBaseManager.addConversation(context, conversation, false);
        assertEquals("Shop", DataBaseManager.queryConversationByChannelId(context, "ch1").getContactName());
        DataBaseManager.addConversation(context, conversation, true);
        assertEquals("Shop 2", DataBaseManager.queryConversationEntityItem(context, "ch1").getContactName());
        assertNull(DataBaseManager.queryParentConversationByChannelId(context, ""));
    }

    @Test
    public void pointConversationCountsUnreadAndKeepsLastMessage() {
        ConversationEntity point = new ConversationEntity();
        point.setContactId("friend1");
        DataBaseManager.addPointConversation(context, point);
        MsgEntity in = message("p1", null, 3);
        in.setContactNo("friend1");
        DataBaseManager.insertPointMessage(context, in);
        DataBaseManager.updatePointConversationLastMsgAndAddMsgCount(context, in, 1);
        DataBaseManager.updatePointConversationLastMsgAndAddMsgCount(context, in, 1);

        ConversationEntity stored = DataBaseManager.queryPointConversationByContactId(context, "friend1");
        assertEquals(2, stored.getUnreadMsgCount());
        assertEquals("p1", stored.getLastMsgId());
        assertEquals(1, DataBaseManager.queryPointConversationListWhenHasUnreadMsg(context).size());
        assertEquals(1, DataBaseManager.queryPointMessageUnreadNum(context, "friend1"));
        DataBaseManager.updatePointMessageReadState(context, 1, "friend1");
        assertEquals(0, DataBaseManager.queryPointMessageUnreadNum(context, "friend1"));
    }

    @Test
    public void blockListAndReadStateComeBackFromTheStore() {
        MsgBlockEntity block = new MsgBlockEntity();
        block.setBlockId("b1");
        block.setBlockName("Orders");
        DataBaseManager.insertBlocks(context, Collections.singletonList(block));
        HashMap<String, String> categories = new HashMap<>();
        categories.put("cat1", "b1");
        DataBaseManager.insertCategoryWithBlocks(context, categories);

        YXBlockInfo.getInstance().updateBlockUnReadStateByChannelId(context, "cat1", 1);
        assertEquals("Orders", YXBlockInfo.getInstance().getBlockByChannelId(context, "cat1").getBlockName());
        assertEquals(Integer.valueOf(1), DataBaseManager.queryBlockReadState(context).get("b1"));
        assertNull(YXBlockInfo.getInstance().getBlockByChannelId(context, "cat2"));
    }

    private static PushMsgEntity push(String msgId, long time, int readState) {
        PushMsgEntity msg = new PushMsgEntity();
        msg.setMsgId(msgId);
        msg.setChannelId("sub1");
        msg.setCategoryType(2);
        msg.setMsgTitle("Deals");
        msg.setMsgContent("push " + msgId);
        msg.setMsgTime(time);
        msg.setReadState(readState);
        return msg;
    }

    @Test
    public void unreadPushesOfASubscriptionAreSummedUpForTheNotification() {
        DataBaseManager.insertPushMsg(context, push("x1", 1000L, 0), false);
        DataBaseManager.insertPushMsg(context, push("x2", 3000L, 0), false);
        DataBaseManager.insertPushMsg(context, push("x3", 2000L, 1), false);
        List<NoticeMsgEntity> notices = DataBaseManager.queryPushSubNoticeUnReadMsg(context, "sub1", 2);
        assertEquals(1, notices.size());
        assertEquals("2", notices.get(0).getMsgCount());
        assertEquals("x2", notices.get(0).getLastMsgId());

        DataBaseManager.updatePushMessageWhenPushReaded(context, push("x2", 3000L, 1), false);
        DataBaseManager.updatePushMessageWhenPushReaded(context, push("x1", 1000L, 1), false);
        assertTrue(DataBaseManager.queryPushSubNoticeUnReadMsg(context, "sub1", 2).isEmpty());
        assertEquals("Deals", DataBaseManager.queryPushMessageJustMsgTitleByMsgId(context, "x3").getMsgTitle());
    }

    @Test
    public void groupChatSwitchIsKeptPerLoggedInUser() {
        YxSwitchManager.getInstance().setGroupChatSwitch(context, false);
        assertFalse(YxSwitchManager.getInstance().getGroupChatSwitch(context));
        login("8002");
        assertTrue(YxSwitchManager.getInstance().getGroupChatSwitch(context));
    }
}
