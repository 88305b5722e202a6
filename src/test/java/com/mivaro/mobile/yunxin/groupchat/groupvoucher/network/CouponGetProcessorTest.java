package com.mivaro.mobile.yunxin.groupchat.groupvoucher.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Taking a coupon of a coupon message in a group: the group host stand-in hands out what is left;
 * the message's stored content gets the coupon's state (taken, then sold out for the next message).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponGetProcessorTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        hosts.socket.addGroup("g1", "Team", "u2", "u1");
        // Only one coupon is issued, so the first take leaves none for the second message.
        hosts.group.addCoupon("g1", "act1", "10 off", "10", 1);
        hosts.login();
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    private MsgEntity couponMessage(String msgId) {
        MsgEntity msg = new MsgEntity();
        msg.setMsgId(msgId);
        msg.setGroupId("g1");
        msg.setFrom("u2");
        msg.setChatType("2");
        msg.setMsgType("401");
        // a coupon message as the group owner sends it (type 401, the activity as JSON)
        msg.setMsgContent("{\"activityId\":\"act1\",\"activitySecretKey\":\"k-act1\",\"couponType\":\"1\",\"appCode\":\"SNYG\",\"couponState\":\"0\"}");
        YXGroupChatDataBaseManager.insertGroupMessage(hosts.app, msg);
        return msg;
    }

    private List<String> take(MsgEntity msg) throws Exception {
        // Callbacks may come from another thread while the test polls, so a copy-on-write list is
        // read without locking.
        List<String> results = new CopyOnWriteArrayList<>();
        CouponActInfoEntity act = new Gson().fromJson(msg.getMsgContent(), CouponActInfoEntity.class);
        new CouponGetProcessor(hosts.app, new CouponGetProcessor.GroupResultListener() {
            public void onSuccess(String result) { results.add("success " + result); }
            public void onRisk(String result) { results.add("risk " + result); }
            public void onFail(String result) { results.add("fail " + result); }
            public void onComplete() { results.add("complete"); }
        }).post(msg, act, null);
        GroupChatHosts.waitFor("the take", () -> !results.isEmpty());
        return results;
    }

    @Test
    public void theLastCouponIsTakenAndTheNextMessageFindsThemSoldOut() throws Exception {
        MsgEntity first = couponMessage("c1");
        List<String> results = take(first);
        assertTrue(results.toString(), results.get(0).startsWith("success"));
        assertEquals("complete", results.get(1));
        assertEquals("act1", hosts.posted("receiveCouponChallenge.do").get("activityId"));
        // The coupon's publisher is sent as the message's sender, u2, not the user who takes it.
        assertEquals("u2", hosts.posted("receiveCouponChallenge.do").get("couponPuber"));
        String stored = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(hosts.app, "c1").getMsgContent();
        // The stored state goes from "0", as sent, to "1" after a successful take.
        assertEquals("1", new Gson().fromJson(stored, CouponActInfoEntity.class).getCouponState());

        MsgEntity second = couponMessage("c2");
        // This is a second message of the same activity. The host has none left, so the stored
        // state becomes "2".
        results = take(second);
        assertEquals("fail 好遗憾，券被抢光了！", results.get(0));
        stored = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(hosts.app, "c2").getMsgContent();
        assertEquals("2", new Gson().fromJson(stored, CouponActInfoEntity.class).getCouponState());
    }
}
