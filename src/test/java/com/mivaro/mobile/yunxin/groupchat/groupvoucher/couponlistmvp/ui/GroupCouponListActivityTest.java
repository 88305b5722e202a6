package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.groupchat.GroupChatHosts;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.GroupCouponDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The group chat's coupon tool (GroupChatFragment.gotoCouponListPage: the list by class name with
 * "group_id"): the group's coupons from the host, a tap opens the detail with the coupon, whose
 * counts come from the host, and "send" hands the coupon back to the chat as JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCouponListActivityTest {

    private GroupChatHosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = new GroupChatHosts();
        hosts.socket.addGroup("g1", "Team", "u1", "u2");
        hosts.group.addCoupon("g1", "act1", "10 off", "10", 3);
        // This coupon belongs to another group. The single row expected below shows the list is
        // filtered by the "group_id" it was opened with.
        hosts.group.addCoupon("g9", "act9", "other group", "5", 3);
        hosts.login();
    }

    @After
    public void tearDown() throws Exception {
        hosts.close();
    }

    @Test
    public void theGroupsCouponIsListedAndItsDetailSendsItBack() throws Exception {
        Intent intent = new Intent().setClassName(hosts.app, GroupCouponListActivity.class.getName()).putExtra("group_id", "g1");
        ActivityController<GroupCouponListActivity> list = hosts.start(GroupCouponListActivity.class, intent);
        RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.voucherListView);
        GroupChatHosts.waitFor("the coupon list", () -> rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("g1", hosts.posted("queryCouponListByGroup.do").get("groupId"));
        // The list is not laid out on its own here. A fixed 480x800 measure and layout create the
        // row views, so getChildAt(0) has a row to find.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        View row = rows.getChildAt(0);
        assertEquals("10", ((TextView) row.findViewById(R.id.item_coupon_list_price)).getText().toString());

        row.performClick();
        // The detail is started for a result, since that is how the chosen coupon travels back
        // through the list to the chat.
        ShadowActivity.IntentForResult detailIntent = shadowOf(list.get()).getNextStartedActivityForResult();
        assertEquals(GroupCouponDetailActivity.class.getName(), detailIntent.intent.getComponent().getClassName());
        ActivityController<GroupCouponDetailActivity> detail = hosts.start(GroupCouponDetailActivity.class, detailIntent.intent);
        TextView total = (TextView) detail.get().findViewById(R.id.couponTotal).findViewById(R.id.columnValue);
        // The total of 3 is the count given to addCoupon, read back from the host, not copied from
        // the list row.
        GroupChatHosts.waitFor("the coupon's counts", () -> "3".equals(total.getText().toString()));
        assertEquals("10", ((TextView) detail.get().findViewById(R.id.couponValue)).getText().toString());
        View send = detail.get().findViewById(R.id.sendButton);
        assertTrue(send.isEnabled());

        send.performClick();
        // "Send" finishes the detail with RESULT_OK and the coupon as JSON in the "act_info"
        // extra.
        assertTrue(detail.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail.get()).getResultCode());
        JSONObject sent = new JSONObject(shadowOf(detail.get()).getResultIntent().getStringExtra("act_info"));
        assertEquals("act1", sent.getString("activityId"));
        // appCode is only required to be present, not a particular value.
        assertFalse(sent.getString("appCode").isEmpty());
    }
}
