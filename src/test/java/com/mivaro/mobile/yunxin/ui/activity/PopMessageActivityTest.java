package com.mivaro.mobile.yunxin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The pop-up of a chat message that arrives while the app is in front (and no chat screen is): the
 * chat service, pulling the message, opens it; it shows the channel and the text, and a tap opens
 * that channel's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PopMessageActivityTest {

    private ChatHost host;

    @Before
    public void setUp() throws Exception {
        host = new ChatHost();
        // as in a fresh process: an earlier test's chat screen, left resumed, turned pop-ups off
        com.mivaro.mobile.yunxin.common.config.YunxinChatConfig.getInstance(host.app).setShowPopMessage(true);
        host.http.addChannel("ch1", "Shop Service", host.http.url() + "/files/logo");
        host.login();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /** A message from the shop's agent to the user; the pop-up the chat service opens for it. */
    private PopMessageActivity popUpFor(String id, String msgType, String content) throws Exception {
        // Sender u2 writes to u1 in channel ch1. Message type 100 carries text and 101 a picture
        // URL, as the two tests use them.
        host.sendFrom("u2", "0001", id, "u1", "chatType", "1", "msgType", msgType, "channelId", "ch1",
                "chatID", "chat1", "msgID", id, "msgCentent", content);
        Intent[] popup = new Intent[1];
        ChatHost.waitFor("the pop-up", () -> {
            // Every started activity is drained on each poll, so other starts queued ahead of the
            // pop-up don't hide it. If several pop-ups were started, the last one wins.
            for (Intent started; (started = shadowOf(host.app).getNextStartedActivity()) != null; ) {
                if (PopMessageActivity.class.getName().equals(started.getComponent().getClassName())) {
                    popup[0] = started;
                }
            }
            return popup[0] != null;
        });
        return host.start(PopMessageActivity.class, popup[0]);
    }

    @Test
    public void showsTheChannelAndTheTextAndATapOpensTheChat() throws Exception {
        PopMessageActivity activity = popUpFor("m1", "100", "hi Ann");
        assertEquals("Shop Service", ((TextView) activity.findViewById(R.id.pop_message_title)).getText().toString());
        assertEquals("hi Ann", ((TextView) activity.findViewById(R.id.pop_message_content)).getText().toString());

        View message = activity.findViewById(R.id.pop_message_layout);
        // A down and an up 10 ms apart that moves only 2 by 1 px counts as a tap, not a drag.
        message.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        message.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 12, 11, 0));
        assertTrue(activity.isFinishing());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mivaro.mobile.yunxin.activity.ChatActivity", chat.getComponent().getClassName());
        // The chat screen gets the channel id under "gId" in the serialized "map" extra.
        assertEquals("ch1", ((HashMap<?, ?>) chat.getSerializableExtra("map")).get("gId"));
    }

    @Test
    public void aPictureShowsAsItsLabelAndAMessageWithoutTextClosesThePopUp() throws Exception {
        PopMessageActivity activity = popUpFor("m2", "101", host.http.url() + "/files/p.jpg");
        assertEquals("[图片]", ((TextView) activity.findViewById(R.id.pop_message_content)).getText().toString());

        // A message whose text is empty opens the pop-up, which finishes at once.
        assertTrue(popUpFor("m3", "100", "").isFinishing());
    }
}
