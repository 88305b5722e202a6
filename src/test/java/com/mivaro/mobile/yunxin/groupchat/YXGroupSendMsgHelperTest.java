package com.mivaro.mobile.yunxin.groupchat;

import static org.junit.Assert.assertEquals;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The group send's rule: an empty text is neither stored nor sent (a text sent through the screen:
 * GroupChatActivityTest).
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

    /**
     * Builds an outgoing text from u1 that is complete in every field, so only the content can
     * keep it from being stored or sent.
     */
    private MsgEntity text(String groupId, String content) {
        MsgEntity entity = new MsgEntity();
        entity.setMsgDirect(0);
        entity.setMsgTime(System.currentTimeMillis());
        entity.setMsgStatus(1);
        entity.setChatType("2");
        entity.setFrom("u1");
        entity.setGroupId(groupId);
        // The version is what calculateMaxMsgVersion gives for this group, as a real send would
        // set it.
        entity.setMsgVersion(GroupMessageUtils.calculateMaxMsgVersion(hosts.app, null, groupId));
        entity.setAppCode("SNYG");
        entity.setSendMsgBizType("0400");
        entity.setMsgContent(content);
        entity.setMsgType("100");
        return entity;
    }

    @Test
    public void anEmptyTextIsNeitherStoredNorSent() throws Exception {
        // Logged in first, so a missing send can only come from the empty content and not from
        // having no connection.
        hosts.login();
        ConversationEntity conversation = new ConversationEntity();
        conversation.setContactId("g1");
        MsgEntity msg = text("g1", "");
        YXGroupSendMsgHelper.sendTextMessage(hosts.app, conversation, msg);
        assertEquals(false, YXGroupChatDataBaseManager.existGroupMsgByMsgId(hosts.app, msg.getMsgId()));
        // Null means the host got no 0400 from u1 at all.
        assertEquals(null, hosts.received("0400", "u1"));
    }
}
