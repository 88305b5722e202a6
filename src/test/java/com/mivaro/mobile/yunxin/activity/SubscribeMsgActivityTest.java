package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A subscription push's tap: the message center, given the subscription's code and category (the
 * extras the notification carries, message type "2"), opens the subscription's history page, which
 * fetches the subscription from the host (it is not stored yet) and shows its name.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeMsgActivityTest {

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
    public void aSubscriptionPushOpensItsHistoryWithTheHostsSubscription() throws Exception {
        host.http.addSubscription("s1", 3, "Daily deals", "p1", "Shops");
        host.login();
        // categoryType "3" is the category the host registered s1 under, in addTo the
        // addSubscription call above.
        Intent tap = new Intent().setClassName(host.app, NewsListActivity.class.getName())
                .putExtra("pushChannelId", "s1").putExtra("messageType", "2").putExtra("categoryType", "3");
        NewsListActivity list = host.start(NewsListActivity.class, tap);
        // The message center only forwards: it finishes itself once it has started the history
        // page.
        assertTrue(list.isFinishing());
        Intent history = shadowOf(list).getNextStartedActivity();
        assertEquals(SubscribeMsgActivity.class.getName(), history.getComponent().getClassName());
        // The forwarded Intent marks the page as opened from a push.
        assertEquals("push", history.getStringExtra("from"));

        SubscribeMsgActivity page = host.start(SubscribeMsgActivity.class, history);
        TextView title = (TextView) page.findViewById(R.id.title);
        // The subscription is not stored locally yet, so its name appears only after the host
        // answers.
        ChatHost.waitFor("the subscription's name", () -> "Daily deals".contentEquals(title.getText()));
    }
}
