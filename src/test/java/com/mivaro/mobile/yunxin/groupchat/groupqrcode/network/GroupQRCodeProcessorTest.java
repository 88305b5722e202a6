package com.mivaro.mobile.yunxin.groupchat.groupqrcode.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.QRCodeEntity;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.QRCodeVerifyEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The group QR code requests against the group host stand-in: a member gets the group's code; a
 * code shared by a member of another group lets the user join it; a code the host never gave is invalid; a second join is refused as
 * "already in the group".
 */
@RunWith(RobolectricTestRunner.class)
public class GroupQRCodeProcessorTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        hosts.socket.addGroup("g1", "Team", "u2", "u3");
        hosts.socket.addGroup("g2", "Home", "u1", "u2");
        hosts.login();
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    @Test
    public void aGroupsQrCodeLetsTheUserJoinOnce() throws Exception {
        AtomicReference<QRCodeEntity> code = new AtomicReference<>();
        new GroupQRCodeProcessor(hosts.app, new GroupResultListener<QRCodeEntity>() {
            public void onSuccess(QRCodeEntity entity) { code.set(entity); }
            public void onFail(String errorMsg) { }
        }).post("g2");
        GroupChatHosts.waitFor("the QR code", () -> code.get() != null);
        assertTrue(code.get().getGroupQRText().contains("Home"));

        assertTrue(code.get().getGroupQR().startsWith("GROUPQR:"));

        // a member of g1 shares g1's code; the user checks it (in effect, not in the group) and joins
        AtomicReference<Object> verified = new AtomicReference<>();
        new GroupQRCodeVerifyProcessor(hosts.app, listener(verified)).post(hosts.group.qrCode("g1"));
        GroupChatHosts.waitFor("the check", () -> verified.get() != null);
        QRCodeVerifyEntity entity = (QRCodeVerifyEntity) verified.get();
        assertFalse(entity.isInGroup());
        assertEquals("g1", entity.getGroup().getGroupId());
        assertEquals("2", entity.getGroup().getGroupMemberNum());

        AtomicReference<Object> joined = new AtomicReference<>();
        GroupJoinProcessor.GroupResultListener join = new GroupJoinProcessor.GroupResultListener() {
            public void onSuccess(GroupConversationInfoEntity conversation) { joined.set(conversation); }
            public void onFail(String errorCode, String msg) { joined.set(errorCode); }
        };
        new GroupJoinProcessor(hosts.app, join).post("g1", entity.getChannel());
        GroupChatHosts.waitFor("the join", () -> joined.get() != null);
        assertEquals("Gg1", ((GroupConversationInfoEntity) joined.get()).getConversationId());
        assertTrue(hosts.socket.group("g1").members.contains("u1"));

        joined.set(null);
        new GroupJoinProcessor(hosts.app, join).post("g1", entity.getChannel());
        GroupChatHosts.waitFor("the second join", () -> joined.get() != null);
        assertEquals("105", joined.get());
    }

    @Test
    public void aCodeTheHostNeverGaveIsInvalid() throws Exception {
        AtomicReference<Object> verified = new AtomicReference<>();
        new GroupQRCodeVerifyProcessor(hosts.app, listener(verified)).post("GROUPQR:unknown");
        GroupChatHosts.waitFor("the check", () -> verified.get() != null);
        assertEquals("invalid: 该二维码已失效", verified.get());
    }

    private static GroupQRCodeVerifyProcessor.OnQRCodeVerifyListener listener(AtomicReference<Object> out) {
        return new GroupQRCodeVerifyProcessor.OnQRCodeVerifyListener() {
            public void onQRCodeInEffect(QRCodeVerifyEntity entity) { out.set(entity); }
            public void onQRCodeInvalid(String errorMsg) { out.set("invalid: " + errorMsg); }
            public void onFail(String errorMsg) { out.set("fail: " + errorMsg); }
        };
    }
}
