/*
 * Shows the user's group chats in a vertical list sorted by a pinyin key, and opens a group chat
 * plugin activity when a row is tapped. onCreate builds the views and registers a group-quit
 * listener in initView, then asks GroupContactProcessor for the list through initData. On success
 * the list is passed through mHandler, so updateView runs on the thread that created the Handler.
 * updateView either shows the sorted list or shows the empty view. The adapter's data list is
 * shared with the quit listener, which removes entries from it in place, and onDestroy unregisters
 * that listener.
 */
package com.mivaro.mobile.yunxin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.GroupContactAdapter;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.network.logical.GroupContactProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMessageEvent;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.ui.CouponListItemSpanDecoration;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GroupContactActivity extends SuningBaseActivity {

    private SuningBaseActivity mActivity;
    private RecyclerView mGroupContactRV;
    private View mGroupEmptyLL;
    private GroupContactAdapter mGroupContactAdapter;
    private MessageEventListener mGroupQuitListener;
    /**
     * A Handler built without a Looper binds to the thread that constructs the activity. Each
     * message's obj carries the list from the success callback and is cast unchecked back to
     * List<GroupInfoEntity>.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj still reaches updateView, which then shows the empty view.
            updateView((List<GroupInfoEntity>) msg.obj);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_contact, true);
        setPageTitle("群聊");
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        // Uses the listener kept in mGroupQuitListener, so later quit events no longer reach this
        // activity's adapter.
        YXGroupEventNotifier.getInstance().unregisterMessageEventListener(mGroupQuitListener);
        super.onDestroy();
    }

    private void initView() {
        mGroupContactRV = (RecyclerView) findViewById(R.id.group_contact_rv);
        mGroupEmptyLL = findViewById(R.id.group_empty_ll);
        View btnBack = findViewById(R.id.btn_back);
        mGroupContactAdapter = new GroupContactAdapter(that);
        LinearLayoutManager layoutManager = new LinearLayoutManager(that);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mGroupContactRV.setLayoutManager(layoutManager);
        // dp2px(1) converts one dp to pixels for the decoration; at a density of 3 it passes 3.
        mGroupContactRV.addItemDecoration(new CouponListItemSpanDecoration(dp2px(1)));
        mGroupContactRV.setAdapter(mGroupContactAdapter);
        mGroupContactAdapter.setOnItemClickListener(new GroupContactAdapter.onItemClickListener() {
            @Override
            public void click(int position) {
                // position indexes the adapter's current data, which the quit listener may have
                // shortened.
                List<GroupInfoEntity> data = mGroupContactAdapter.getData();
                if (data != null && data.size() > 0) {
                    String groupId = data.get(position).getGroupId();
                    // A row whose group id is null or empty opens nothing.
                    if (!TextUtils.isEmpty(groupId)) {
                        // The plugin intent names the chat activity by package and class and
                        // passes the tapped group's id as the "groupId" extra.
                        DLIntent intent = new DLIntent();
                        intent.setPluginPackage("com.mivaro.mobile.yunxin");
                        intent.putExtra("groupId", groupId);
                        intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivity");
                        startPluginActivity(intent);
                    }
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only ACTION_GROUP_QUIT events are subscribed, until onDestroy; each removes the quit group
        // from the shown list.
        YXGroupEventNotifier.getInstance().registerMessageEventListener(new GroupMsgAction[]{GroupMsgAction.ACTION_GROUP_QUIT}, mGroupQuitListener = new MessageEventListener() {
            @Override
            public void onEvent(MessageEvent event) {
                // The cast relies on the notifier delivering YXGroupMessageEvent for this action;
                // the action check repeats the subscription filter.
                YXGroupMessageEvent messageEvent = (YXGroupMessageEvent) event;
                if (messageEvent.getGroupMsgAction() == GroupMsgAction.ACTION_GROUP_QUIT) {
                    // For a quit event the message id field holds the id of the group that was
                    // left.
                    String groupId = messageEvent.getMsgId();
                    if (!TextUtils.isEmpty(groupId)) {
                        List<GroupInfoEntity> data = mGroupContactAdapter.getData();
                        if (data != null && data.size() > 0) {
                            // Iterator.remove allows deleting while iterating, where a for-each
                            // removal would throw ConcurrentModificationException; every entry
                            // with a matching id is removed, duplicates included.
                            Iterator<GroupInfoEntity> iterator = data.iterator();
                            while (iterator.hasNext()) {
                                GroupInfoEntity next = iterator.next();
                                String groupId1 = next.getGroupId();
                                if (groupId.equals(groupId1)) {
                                    iterator.remove();
                                }
                            }
                            // The same list is handed back so the adapter redraws. Visibility is
                            // not changed here, so the empty view appears only through updateView
                            // or the offline path.
                            mGroupContactAdapter.setData(data);
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        requestGroupContact();
    }

    /**
     * For a non-empty list, shows the RecyclerView, hides the empty view, sorts the list in place
     * and hands it to the adapter. For a null or empty list, only visibility changes and the
     * adapter keeps its previous data.
     */
    private void updateView(List<GroupInfoEntity> groupInfoEntities) {
        if (groupInfoEntities != null && groupInfoEntities.size() > 0) {
            ViewUtils.setViewVisibility(mGroupContactRV, View.VISIBLE);
            ViewUtils.setViewVisibility(mGroupEmptyLL, View.GONE);
            Collections.sort(groupInfoEntities, new Comparator<GroupInfoEntity>() {
                @Override
                public int compare(GroupInfoEntity o1, GroupInfoEntity o2) {
                    // Ascending and case-insensitive, so a key "ab" sorts before "Bc" and "AB"
                    // ties with "ab".
                    return o1.getHumpPinYin().compareToIgnoreCase(o2.getHumpPinYin());
                }
            });
            mGroupContactAdapter.setData(groupInfoEntities);
        } else {
            ViewUtils.setViewVisibility(mGroupContactRV, View.GONE);
            ViewUtils.setViewVisibility(mGroupEmptyLL, View.VISIBLE);
        }
    }

    /**
     * When offline, shows a toast and the empty view and sends no request. Otherwise get() starts
     * the request: success forwards the list through mHandler, and failure only toasts a non-empty
     * message, leaving the views as they were.
     */
    private void requestGroupContact() {
        if (NetworkUtil.isNetworkAvailable(that)) {
            GroupContactProcessor groupContactProcessor = new GroupContactProcessor(that, new GroupContactProcessor.OnGroupContactListener() {

                @Override
                public void succeed(List<GroupInfoEntity> groupInfoEntities) {
                    // obtainMessage takes a Message from the global pool. Sending it, rather than
                    // calling updateView directly, moves the view work onto the Handler's thread.
                    Message message = mHandler.obtainMessage();
                    message.obj = groupInfoEntities;
                    mHandler.sendMessage(message);
                }

                @Override
                public void failed(String errorStr) {
                    if (!TextUtils.isEmpty(errorStr)) {
                        displayToast(errorStr);
                    }
                }
            });
            groupContactProcessor.get();
        } else {
            displayToast("网络连接失败，请重试");
            ViewUtils.setViewVisibility(mGroupContactRV, View.GONE);
            ViewUtils.setViewVisibility(mGroupEmptyLL, View.VISIBLE);
        }
    }

    public int dp2px(int dp) {
        // applyDimension multiplies dp by the display density, and the int cast truncates: 1 dp at
        // density 1.5 gives 1.5, returned as 1.
        float v = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return (int) v;
    }
}
