package com.mivaro.mobile.yunxin.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * A group text sent as the group chat screen sends it: stored, sent to the host as 0400, passed on
 * to the other members, and marked sent by the host's reply.
 */
@RunWith(RobolectricTestRunner.class)
public class YXGroupSendMsgHelperTest {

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

    private MsgEntity text(String groupId, String content) {
        MsgEntity entity = new MsgEntity();
        entity.setMsgDirect(0);
        entity.setMsgTime(System.currentTimeMillis());
        entity.setMsgStatus(1);
        entity.setChatType("2");
        entity.setFrom("u1");
        entity.setGroupId(groupId);
        entity.setMsgVersion(GroupMessageUtils.calculateMaxMsgVersion(hosts.app, null, groupId));
        entity.setAppCode("SNYG");
        entity.setSendMsgBizType("0400");
        entity.setMsgContent(content);
        entity.setMsgType("100");
        return entity;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aGroupTextReachesTheOtherMemberAndIsMarkedSent() throws Exception {
        hosts.login();
        try (GroupChatHosts.Peer u2 = new GroupChatHosts.Peer(hosts.socket, "u2")) {
            ConversationEntity conversation = new ConversationEntity();
            conversation.setContactId("g1");
            conversation.setChartType("2");
            MsgEntity msg = text("g1", "hi all");
            YXGroupSendMsgHelper.sendTextMessage(hosts.app, conversation, msg);

            assertTrue(YXGroupChatDataBaseManager.existGroupMsgByMsgId(hosts.app, msg.getMsgId()));
            GroupChatHosts.waitFor("the group send", () -> hosts.received("0400", "u1") != null);
            Map<String, Object> body = (Map<String, Object>) hosts.received("0400", "u1").get("body");
            assertEquals("g1", body.get("groupId"));
            assertEquals("hi all", body.get("msgCentent"));
            String pushed = u2.read();
            assertTrue(pushed, pushed.contains("\"biz\":\"0400\"") && pushed.contains("hi all"));
            // the host's reply (retCode 1000, the group's sequence) marks it sent
            // the ack stores the status first, then the group's sequence
            GroupChatHosts.waitFor("the ack", () -> YXGroupChatDataBaseManager.queryGroupMessageAllSending(hosts.app).isEmpty()
                    && YXGroupChatDataBaseManager.queryGroupMessageByMsgId(hosts.app, msg.getMsgId()).getMsgVersion() == 1);
            MsgEntity stored = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(hosts.app, msg.getMsgId());
            assertNotNull(stored);
            assertEquals(3, stored.getMsgStatus());
            assertEquals(1, stored.getMsgVersion());
        }
    }

    @Test
    public void anEmptyTextIsNeitherStoredNorSent() throws Exception {
        hosts.login();
        ConversationEntity conversation = new ConversationEntity();
        conversation.setContactId("g1");
        MsgEntity msg = text("g1", "");
        YXGroupSendMsgHelper.sendTextMessage(hosts.app, conversation, msg);
        assertEquals(false, YXGroupChatDataBaseManager.existGroupMsgByMsgId(hosts.app, msg.getMsgId()));
        assertEquals(null, hosts.received("0400", "u1"));
    }
}
