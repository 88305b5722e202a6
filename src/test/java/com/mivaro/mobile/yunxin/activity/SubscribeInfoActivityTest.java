package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.TextView;

import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A subscription's info page, as its history page's info button opens it (the history opened from
 * a subscription push): it shows the
 * subscription, every control takes a touch at a phone's size; "unsubscribe", after the
 * confirmation, is kept by the host and closes the subscription's history page.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeInfoActivityTest {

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
    @Config(qualifiers = "w360dp-h640dp")
    public void theInfoPageShowsTheSubscriptionAndUnsubscribes() throws Exception {
        host.http.addSubscription("s1", 3, "Daily deals", "p1", "Shops");
        host.login();
        // These are the extras a subscription push's notification carries. Message type "2" sends
        // the message center on to the subscription's history page.
        Intent tap = new Intent().setClassName(host.app, NewsListActivity.class.getName()) // a subscription push's tap
                .putExtra("pushChannelId", "s1").putExtra("messageType", "2").putExtra("categoryType", "3");
        NewsListActivity list = host.start(NewsListActivity.class, tap);
        SubscribeMsgActivity history = host.start(SubscribeMsgActivity.class, shadowOf(list).getNextStartedActivity());
        TextView title = (TextView) history.findViewById(R.id.title);
        // The history page gets the subscription from the host in the background, so its title is
        // polled rather than read at once.
        ChatHost.waitFor("the subscription's name", () -> "Daily deals".contentEquals(title.getText()));
        history.findViewById(R.id.navi_yi).performClick();
        Intent infoIntent = shadowOf(history).getNextStartedActivity();
        assertEquals(SubscribeInfoActivity.class.getName(), infoIntent.getComponent().getClassName());

        SubscribeInfoActivity info = host.start(SubscribeInfoActivity.class, infoIntent);
        assertEquals("Daily deals", ((TextView) info.findViewById(R.id.subscription_name)).getText().toString());
        Touch.check(info);
        Touch.tap(info.findViewById(R.id.navi_yi));
        // The confirmation dialog is added by a fragment transaction. Until pending transactions
        // run, the tag lookup below finds nothing.
        info.getFragmentManager().executePendingTransactions();
        DialogFragment confirm = (DialogFragment) info.getFragmentManager().findFragmentByTag("ChatMessageDialog");
        confirm.getDialog().findViewById(com.mivaro.mobile.yunxin.ui.R.id.tv_chat_dialog_sure).performClick();
        // The history page closing shows the unsubscribe went through. Only after that must the
        // host hold the unfollow for s1 in category 3.
        ChatHost.waitFor("the history page closed", history::isFinishing);
        assertTrue(host.http.unfollowed("s1", 3, "u1"));
    }
}
