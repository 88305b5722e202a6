package com.mivaro.mobile.yunxin.groupchat.groupqrcode.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.QRCodeEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The group QR requests the join screen does not cover: a member gets the group's code from the
 * group host stand-in; a join of a group the user is in already is refused as "already in" (105).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupQRCodeProcessorTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        // u1, the logged-in user, is already a member of g2. The join test below relies on this to
        // get the "already in" refusal.
        hosts.socket.addGroup("g2", "Home", "u1", "u2");
        hosts.login();
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    @Test
    public void aMemberGetsTheGroupsCode() throws Exception {
        AtomicReference<QRCodeEntity> code = new AtomicReference<>();
        new GroupQRCodeProcessor(hosts.app, new GroupResultListener<QRCodeEntity>() {
            public void onSuccess(QRCodeEntity entity) { code.set(entity); }
            public void onFail(String errorMsg) { }
        }).post("g2");
        GroupChatHosts.waitFor("the QR code", () -> code.get() != null);
        assertTrue(code.get().getGroupQRText().contains("Home"));
        // The code text must carry the same prefix the QR page's picture decodes to.
        assertTrue(code.get().getGroupQR().startsWith("GROUPQR:"));
    }

    @Test
    public void joiningAGroupTheUserIsInIsRefusedAsAlreadyIn() throws Exception {
        AtomicReference<Object> joined = new AtomicReference<>();
        new GroupJoinProcessor(hosts.app, new GroupJoinProcessor.GroupResultListener() {
            public void onSuccess(GroupConversationInfoEntity conversation) { joined.set(conversation); }
            public void onFail(String errorCode, String msg) { joined.set(errorCode); }
        }).post("g2", null);
        GroupChatHosts.waitFor("the join", () -> joined.get() != null);
        // The refusal comes through onFail with the host's error code, never as a conversation.
        assertEquals("105", joined.get());
        // The join request carries channel "1" as the processor sends it.
        assertEquals("1", hosts.posted("joinGroup.do").get("channel"));
    }
}
