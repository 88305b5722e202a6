package com.mivaro.mobile.yunxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderCardInfoEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The customer-service chat as the message center opens it (a tap on the conversation): a text
 * typed and sent goes out over the chat socket to the other user, and shows in the chat's list. At a
 * phone's size every control of the chat with a text, an order card and a picture takes a touch, and
 * a touch on the order card hands its order to the app's page router. A reply shows its text
 * around its link whole, and a logistics reply its more buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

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
    public void aSentTextReachesTheOtherUserAndShowsInTheList() throws Exception {
        host.http.addChannel("ch1", "Shop Service", host.http.url() + "/files/logo");
        host.login();
        host.sendFrom("u2", "0001", "m1", "u1", "chatType", "1", "msgType", "100", "channelId", "ch1",
                "chatID", "chat1", "msgID", "m1", "msgCentent", "hi Ann");
        ChatHost.waitFor("the conversation", () -> DataBaseManager.queryConversationByChannelId(host.app, "ch1") != null
                && DataBaseManager.existMessageByMsgId(host.app, "m1"));

        NewsListActivity list = host.start(NewsListActivity.class,
                new Intent().setClassName(host.app, NewsListActivity.class.getName()));
        RecyclerView sessions = (RecyclerView) list.findViewById(com.mivaro.mobile.yunxin.R.id.yx_session_recycle_view);
        sessions.measure(0, 0);
        sessions.layout(0, 0, 1080, 1920);
        sessions.getLayoutManager().findViewByPosition(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();

        ChatActivity chat = host.start(ChatActivity.class, open);
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        input.setText("hello Bob");
        assertEquals("发送", ((TextView) chat.findViewById(R.id.send_btn)).getText().toString());
        chat.findViewById(R.id.send_btn).performClick();

        ChatHost.waitFor("the text at the other user", () -> {
            try {
                return host.sendFrom("u2", "0002", "p1", "", "msgVersion", "0").contains("hello Bob");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ListView messages = (ListView) chat.findViewById(R.id.xlistview);
        MsgEntity last = (MsgEntity) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
        assertEquals("hello Bob", last.getMsgContent());
        // the list has room on the screen: its rows are laid out
        shadowOf(chat.getMainLooper()).idle();
        assertTrue(messages.getChildCount() > 0);
        assertEquals("", input.getText().toString());
        assertTrue(host.received("0001", "u1"));
    }

    @Test
    public void theFragmentShownAgainIsLastToldItIsShown() throws Exception {
        AlbumActivityTest.agentWrites(host);
        ChatActivity chat = AlbumActivityTest.openChat(host);
        List<Boolean> told = new ArrayList<>();
        YunxinBaseFragment shown = new YunxinBaseFragment(chat) {
            @Override
            public void onHiddenChanged(boolean hidden) {
                told.add(hidden);
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public boolean onBackPressed() {
                return false;
            }

            @Override
            public String getStatisticsTitle() {
                return "";
            }
        };
        chat.setSelectedFragment(shown);
        chat.switchFragment(shown);
        assertEquals(Boolean.FALSE, told.get(told.size() - 1));
    }

    @Test
    public void aPickedOrderGoesOutWithItsVendorCodeAndItsOmsOrderId() throws Exception {
        AlbumActivityTest.agentWrites(host);
        ChatActivity chat = AlbumActivityTest.openChat(host);
        HashMap<String, String> order = new HashMap<>();
        order.put("orderId", "1001");
        order.put("vendorCode", "v1");
        order.put("omsOrderId", "oms1");
        ArrayList<HashMap<String, String>> picked = new ArrayList<>();
        picked.add(order);
        chat.onActivityResult(YXBaseChatFragment.REQUEST_CODE_ORDER_SELECT, Activity.RESULT_OK,
                new Intent().putExtra("datas", picked));
        ListView messages = (ListView) chat.findViewById(R.id.xlistview);
        MsgEntity last = (MsgEntity) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
        OrderCardInfoEntity card = MessageUtils.getOrderCardInfo(last.getMsgContent());
        assertEquals("v1", card.getVendorCode());
        assertEquals("oms1", card.getOmsOrderId());
    }

    @Test
    public void aDraftWithACommaComesBackWhole() throws Exception {
        AlbumActivityTest.agentWrites(host);
        Intent open = AlbumActivityTest.openChat(host).getIntent();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("hi, Bob, see you");
        chat.pause().stop().destroy();

        ChatActivity again = host.start(ChatActivity.class, open);
        assertEquals("hi, Bob, see you", ((EditText) again.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void everyControlTakesATouchAndTheOrderCardRoutesItsOrder() throws Exception {
        AlbumActivityTest.agentWrites(host);
        AlbumActivityTest.agentSends(host, "m2", "131", "{\"orderNo\":\"1001\",\"orderPrice\":\"99.9\","
                + "\"orderDate\":\"2026-12-01\",\"quantity\":\"2\",\"vendorCode\":\"v1\"}");
        AlbumActivityTest.agentSends(host, "m3", "101", ImagePagerActivityTest.upload(host, Color.RED));
        ChatActivity chat = AlbumActivityTest.openChat(host);
        ListView messages = (ListView) chat.findViewById(R.id.xlistview);
        View picture = ImagePagerActivityTest.shown(messages, "101");
        assertTrue(picture.findViewById(R.id.chat_picture).getHeight() > 0);
        Touch.check(chat);
        View order = ImagePagerActivityTest.shown(messages, "131");
        assertEquals("¥99.9", ((TextView) order.findViewById(R.id.chat_order_price_value)).getText().toString());
        Touch.check(chat);
        Touch.tap(order.findViewById(R.id.chat_order_layout));
        assertTrue(ShadowLog.getLogsForTag("YunXinDepend").stream()
                .anyMatch(log -> log.msg.startsWith("route source= 0 adTypeCode= 1033 adId= 1001_v1 ")));
    }

    @Test
    public void aXiaoBingReplyShowsItsWholeTextAroundItsLink() throws Exception {
        AlbumActivityTest.agentWrites(host);
        AlbumActivityTest.agentSends(host, "m2", "128", "{\"contentType\":\"1\","
                + "\"textContent\":\"Order [A1] shipped, see [link url=http://x/o]details[/link]\"}");
        ChatActivity chat = AlbumActivityTest.openChat(host);
        View reply = ImagePagerActivityTest.shown((ListView) chat.findViewById(R.id.xlistview), "128");
        assertEquals("Order [A1] shipped, see details",
                ((TextView) reply.findViewById(R.id.tv_chatcontent)).getText().toString());
    }

    @Test
    public void aLogisticsReplyShowsItsMoreButtons() throws Exception {
        AlbumActivityTest.agentWrites(host);
        AlbumActivityTest.agentSends(host, "m2", "140", "{\"templateCode\":\"1006\",\"init\":\"show\",\"dialog\":"
                + "{\"logDialog\":{\"content\":[{\"text\":\"Your parcel\"}],"
                + "\"logList\":[{\"text\":\"Left the store\",\"time\":\"2026-12-01 10:00\"}],"
                + "\"buttonList\":[{\"text\":\"Other orders\"}]}}}");
        ChatActivity chat = AlbumActivityTest.openChat(host);
        ListView messages = (ListView) chat.findViewById(R.id.xlistview);
        shadowOf(chat.getMainLooper()).idle();
        int last = messages.getAdapter().getCount() - 1;
        assertEquals("140", ((MsgEntity) messages.getAdapter().getItem(last)).getMsgType());
        // the row as the list's adapter binds it
        View reply = messages.getAdapter().getView(last, null, messages);
        ListView more = (ListView) reply.findViewById(R.id.robot_item_lv);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(1, more.getAdapter().getCount());
    }
}
