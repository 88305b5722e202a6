package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The point chat with one contact, opened with the extras a group member's page gives ("send
 * message"): a text sent goes over the chat socket to the contact and shows in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PointChatActivityTest {

    private ChatHost host;

    @Before
    public void setUp() throws Exception {
        host = new ChatHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void aSentTextReachesTheContactAndShowsInTheList() throws Exception {
        host.login();
        Intent open = new Intent().setClassName(host.app, PointChatActivity.class.getName())
                .putExtra("comeFrompage", YunXinConfig.getInstance().getAppCode())
                .putExtra("SNYX_ONLINESERVICE_CONTACT_ID", "u2")
                .putExtra("SNYX_ONLINESERVICE_CONTACT_ROLE", "0");
        PointChatActivity chat = host.start(PointChatActivity.class, open);
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        input.setText("hi Bob");
        chat.findViewById(R.id.send_btn).performClick();

        ChatHost.waitFor("the text at the contact", () -> {
            try {
                return host.sendFrom("u2", "0002", "p1", "", "msgVersion", "0").contains("hi Bob");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ListView messages = (ListView) chat.findViewById(R.id.xlistview);
        MsgEntity last = (MsgEntity) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
        assertEquals("hi Bob", last.getMsgContent());
    }
}
