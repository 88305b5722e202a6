package com.mivaro.mobile.yunxin.common.service;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The host's group switch, fetched by the chat service once the user is logged in: a
 * switch-off is kept for that user, and the user's group list is then not asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSwitchTest {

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

    @Test
    public void aSwitchOffIsKeptForTheLoggedInUserAndNoGroupListIsAsked() throws Exception {
        hosts.group.setGroupSwitch(false);
        hosts.login();
        SharedPreferences prefs = hosts.app.getSharedPreferences("group_sp", Context.MODE_PRIVATE);
        GroupChatHosts.waitFor("the group switch", () -> prefs.contains("group_switch" + "u1"));
        assertFalse(YxSwitchManager.getInstance().getGroupChatSwitch(hosts.app));
        assertFalse(prefs.contains("group_switch"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the group list's turn (1 s after the connect)
        for (String request : hosts.http.requests()) {
            assertFalse(request, request.contains("queryUserConversations.do"));
        }
    }
}
