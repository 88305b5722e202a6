package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A push notification's tap: the message center, given the push's channel and message (the extras
 * the notification carries), opens that channel's notice page, which lists the push the host sent and
 * adds the ones that arrive while it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {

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
    public void aTappedPushOpensItsChannelsNoticePageWithThePush() throws Exception {
        host.login();
        host.http.publishPush("p1", "91", "Sale", "Half price today");
        host.vendorPushWakeUp();
        ChatHost.waitFor("the stored push", () -> DataBaseManager.queryPushMessageByMsgId(host.app, "p1") != null);
        String channelId = DataBaseManager.queryPushMessageByMsgId(host.app, "p1").getChannelId();
        assertEquals(PushUtils.prefixPushChannelId("91"), channelId);

        Intent tap = new Intent().setClassName(host.app, NewsListActivity.class.getName())
                .putExtra("pushChannelId", channelId).putExtra("pushLastMsgId", "p1");
        NewsListActivity list = host.start(NewsListActivity.class, tap);
        assertTrue(list.isFinishing());
        Intent notice = shadowOf(list).getNextStartedActivity();
        assertEquals(PushMessageActivity.class.getName(), notice.getComponent().getClassName());

        PushMessageActivity page = host.start(PushMessageActivity.class, notice);
        ListView pushes = (ListView) page.findViewById(R.id.xlistview_notice);
        ChatHost.waitFor("the push row", () -> pushes.getAdapter() != null && pushes.getAdapter().getCount() > 0);
        pushes.measure(0, 0);
        pushes.layout(0, 0, 1080, 1920);
        android.view.View row = pushes.getChildAt(0);
        boolean shown = false;
        for (int id : new int[]{R.id.tv_notice_msg_title_n, R.id.tv_notice_msg_title_s, R.id.tv_notice_msg_title_h}) {
            TextView title = (TextView) row.findViewById(id);
            shown |= title != null && "Sale".contentEquals(title.getText());
        }
        assertTrue(shown);

        // a push of the same channel that arrives while the page is open is added to it
        host.http.publishPush("p2", "91", "New arrivals", "Spring collection");
        host.vendorPushWakeUp();
        ChatHost.waitFor("the new push row", () -> pushes.getAdapter().getCount() > 1);
    }
}
