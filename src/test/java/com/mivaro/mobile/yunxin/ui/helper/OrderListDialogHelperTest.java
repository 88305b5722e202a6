package com.mivaro.mobile.yunxin.ui.helper;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.activity.ChatActivity;
import com.mivaro.mobile.yunxin.activity.NewsListActivity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The order picker as the chat reaches it: a self-run channel's chat opened from the message center shows
 * the channel's navigation card (the user has orders at the CRM host); its after-sale entry (forced
 * routing, second-level select) opens the order dialog, which lists the user's orders from the host; the
 * order picked routes the chat to the channel with that order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListDialogHelperTest {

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
    public void anOrderPickedFromTheAfterSaleEntryRoutesTheChatWithIt() throws Exception {
        host.http.addChannel("ch1", "Shop Service", host.http.url() + "/files/logo", "0");
        host.http.addNavItem("ch1", "ch2", "After-sale", "2", "1");
        // The price is given as "99.9" and the dialog shows it as "99.90", two decimals.
        host.http.addOrder("u1", "1001", "99.9", "2026-12-01 10:00:00", "Shipped", "Blue Kettle", "99.9", "1.000", "v1");
        host.login();
        host.sendFrom("u2", "0001", "m1", "u1", "chatType", "1", "msgType", "100", "channelId", "ch1",
                "chatID", "chat1", "msgID", "m1", "msgCentent", "hi Ann");
        // Both the conversation and its message must be stored before the message center opens, or
        // its list starts out empty.
        ChatHost.waitFor("the conversation", () -> DataBaseManager.queryConversationByChannelId(host.app, "ch1") != null
                && DataBaseManager.existMessageByMsgId(host.app, "m1"));
        NewsListActivity list = host.start(NewsListActivity.class,
                new Intent().setClassName(host.app, NewsListActivity.class.getName()));
        RecyclerView sessions = (RecyclerView) list.findViewById(com.mivaro.mobile.yunxin.R.id.yx_session_recycle_view);
        // A RecyclerView creates no rows until it is measured and laid out, so
        // findViewByPosition(0) would return null without these two calls.
        sessions.measure(0, 0);
        sessions.layout(0, 0, 1080, 1920);
        sessions.getLayoutManager().findViewByPosition(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        ChatActivity chat = host.start(ChatActivity.class, open);
        ListView messages = (ListView) chat.findViewById(R.id.xlistview);
        // The navigation card is added to the chat after the channel data arrives, not when the
        // screen opens.
        ChatHost.waitFor("the navigation card", () -> navigationRow(messages) >= 0);
        int row = navigationRow(messages);
        // The row is built straight from the adapter, so no ListView layout pass is needed to
        // reach the card's entries.
        View card = messages.getAdapter().getView(row, null, messages);
        AdapterView<?> entries = (AdapterView<?>) card.findViewById(R.id.channel_xchildview);
        // Entry 0 is the after-sale item, the only navigation item this channel has.
        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView orders = (ListView) dialog.findViewById(R.id.listView);
        // Waiting for more than two rows skips the dialog's loading state. Row 0 is the order's
        // head and row 1 its item.
        ChatHost.waitFor("the orders", () -> orders.getVisibility() == View.VISIBLE && orders.getAdapter().getCount() > 2);
        View head = orders.getAdapter().getView(0, null, orders);
        assertEquals("Shipped", ((TextView) head.findViewById(R.id.head_state)).getText().toString());
        OrderInfoDialogEntity item = (OrderInfoDialogEntity) orders.getAdapter().getItem(1);
        assertEquals("Blue Kettle", item.getDetailEntity().getProdName());
        assertEquals("99.90", item.getDetailEntity().getPriceAmount());
        orders.performItemClick(orders.getAdapter().getView(1, null, orders), 1, 1);
        // The pick's routing is posted to the main thread, so it has to run before the chat's
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1001", chat.getIntent().getStringExtra("orderCode"));
        assertEquals("v1", chat.getIntent().getStringExtra("vendorCode"));
        // the chat's "has orders" query, then the dialog's first page
        assertEquals(2, host.http.requests().stream()
                .filter(r -> r.startsWith("GET /rest/app/order/list.do?custNum=u1&fuzzyQuery=&pageNumber=1&")).count());
    }

    /**
     * Message type "1000" marks the navigation card. Returns -1 while the card isn't in the list
     * yet.
     */
    private static int navigationRow(ListView messages) {
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            Object row = messages.getAdapter().getItem(i);
            if (row instanceof MsgEntity && "1000".equals(((MsgEntity) row).getMsgType())) {
                return i;
            }
        }
        return -1;
    }
}
