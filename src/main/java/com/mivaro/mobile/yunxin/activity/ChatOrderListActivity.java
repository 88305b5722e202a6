/*
 * Shows a paged list of the user's orders and returns the ones picked as the activity result.
 * mHandler is the meeting point: MSG_KEY_LOAD_ORDER_LIST triggers a page request through
 * QueryCrmOrderListProcessor, whose success and failure messages come back to the same handler to
 * feed the adapter or show an empty layout. The adapter reports ticks through onOk, which keeps
 * mOrderMap free of repeated orderIds and enables confirm only while it is non-empty. When opened
 * from channel selection, picking is single-choice and confirm returns that one order's fields as
 * separate extras. Otherwise the whole list is returned under "datas".
 */
package com.mivaro.mobile.yunxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.ChatOrderListAdapter;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCrmOrderListProcessor;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.view.orderview.PullUploadListViewOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 订单列表展示与选择
 */
public class ChatOrderListActivity extends SuningBaseActivity implements ChatOrderListAdapter.OnCheckBoxOKListener {

    private static final String TAG = "ChatOrderListActivity";
    /**
     * Posting this what-code makes the handler request the page the adapter is currently on.
     */
    public static final int MSG_KEY_LOAD_ORDER_LIST = 50000;
    private ChatOrderListAdapter mListAdapter;
    private RelativeLayout mOrdersLayout;
    private PullUploadListViewOrder mListView;
    private RelativeLayout mBottomLayout;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;
    /**
     * Read from the intent in initViews and passed to the adapter. It also switches onOk to single
     * selection and changes the shape of the result.
     */
    private boolean mIsFromSelectChannel = false;     //是否是从客服渠道选择进入

    /**
     * Holds the selected orders, each a field map keyed by names such as orderId. Confirm casts it
     * to ArrayList, which holds because it is created as one here and never reassigned.
     */
    private List<HashMap<String, String>> mOrderMap = new ArrayList<>();

    /**
     * 数据/状态处理
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Messages that arrive after finish() are dropped so the list and the empty layout are
            // not touched.
            if (ChatOrderListActivity.this.isFinishing()) {
                SuningLog.w(TAG, "_Handler#handleMessage: activity is finishing");
                return;
            }
            switch (message.what) {
                case MSG_KEY_LOAD_ORDER_LIST:
                    ChatOrderListActivity.this.loadOrderListData();
                    break;
                // 查询订单列表成功
                case MessageConstant.MSG_QUERY_CRM_ORDERLIST_SUCCESS:
                    SuningLog.i(TAG, "_Handler#handleMessage:query crm order list success");
                    ChatOrderListActivity.this.hideInnerLoadView();
                    if (ChatOrderListActivity.this.mListAdapter != null) {
                        // A missing or non-list payload, like an empty list below, keeps pages
                        // already loaded. Only when the adapter holds nothing does the empty-order
                        // layout replace the list.
                        if ((message.obj == null) || !(message.obj instanceof List)) {
                            if ((ChatOrderListActivity.this.mListAdapter.getDataList() != null)
                                    && (ChatOrderListActivity.this.mListAdapter.getDataList().size() != 0)) {
                                break;
                            }
                            SuningLog.i(TAG, "_Handler#handleMessage:query crm order list is empty");
                            ChatOrderListActivity.this.showOrderEmptyLayout();
                            return;
                        }
                        List orders = (List) message.obj;
                        if ((orders == null) || orders.isEmpty()) {
                            if ((ChatOrderListActivity.this.mListAdapter.getDataList() != null)
                                    && (ChatOrderListActivity.this.mListAdapter.getDataList().size() != 0)) {
                                break;
                            }
                            SuningLog.i(TAG, "_Handler#handleMessage:query crm order list is empty");
                            ChatOrderListActivity.this.showOrderEmptyLayout();
                            return;
                        }
                        // Fewer than 10 orders marks this page as the last one. For example, 12
                        // results set the total to Integer.MAX_VALUE so paging can go on, while 7
                        // results set it to getLoadPageNum().
                        ChatOrderListActivity.this.mListAdapter.setTotalPages(orders.size() >= 10 ? Integer.MAX_VALUE : ChatOrderListActivity.this.mListAdapter.getLoadPageNum());
                        ChatOrderListActivity.this.mListAdapter.onLoadCompleted(true, orders);
                    }
                    break;
                // 查询订单列表失败
                case MessageConstant.MSG_QUERY_CRM_ORDERLIST_FAILED:
                    SuningLog.i(TAG, "_Handler#handleMessage:query crm order list failed");
                    ChatOrderListActivity.this.hideInnerLoadView();
                    if (ChatOrderListActivity.this.mListAdapter != null) {
                        // On failure the adapter is told the load failed with no data. The list is
                        // left in place.
                        ChatOrderListActivity.this.mListAdapter.onLoadCompleted(false, null);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SuningLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list, true);
        setBackBtnOnClickListener(null);
        setPageTitle("订单选择");
        this.initViews();
        // Created after initViews, so the adapter receives the flag initViews read from the
        // intent, and after mListView was found, so setAdapter has a target.
        mListAdapter = new ChatOrderListAdapter(this, this.that, this.mHandler,mIsFromSelectChannel);
        this.mListView.setAdapter(this.mListAdapter);
    }

    private void initViews() {
        //隐藏当前页面顶部toolbar
        findViewById(R.id.navi_yi).setVisibility(View.GONE);
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        this.mOrdersLayout = (RelativeLayout) this.findViewById(R.id.order_list_layout);
        this.mListView = (PullUploadListViewOrder) this.findViewById(R.id.order_listview);
        if (Build.VERSION.SDK_INT > 8) {
            mListView.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Loading by pulling up is turned off on the list view.
        this.mListView.setUpLoadingEnable(false);

        this.mBottomLayout = (RelativeLayout) this.findViewById(R.id.chat_order_select_layout);
        this.mCancelBtn = (TextView) this.findViewById(R.id.btn_cancle_chat_order);
        this.mConfirmBtn = (TextView) this.findViewById(R.id.btn_confirm_chat_order);

        Intent intent = getIntent();
        if (intent != null) {
            mIsFromSelectChannel = intent.hasExtra("mIsFromSelectChannel") ? intent.getBooleanExtra("mIsFromSelectChannel", false) : false;
        }
        this.mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((ChatOrderListActivity.this.mOrderMap != null) && (ChatOrderListActivity.this.mOrderMap.size() > 0)) {
                    // In channel mode onOk clears the list before each add, so index 0 is the only
                    // pick.
                    if (ChatOrderListActivity.this.mIsFromSelectChannel) {
                        Intent intent = new Intent();
                        HashMap<String, String> selectedOrder = ChatOrderListActivity.this.mOrderMap.get(0);
                        intent.putExtra("orderCode", selectedOrder.get("orderId"));
                        intent.putExtra("commodityCategory", selectedOrder.get("commodityCategory"));
                        intent.putExtra("deliveryType", selectedOrder.get("deliveryType"));
                        intent.putExtra("vendorCode", selectedOrder.get("vendorCode"));
                        intent.putExtra("omsOrderId", selectedOrder.get("omsOrderId"));
                        that.setResult(Activity.RESULT_OK, intent);
                    } else {

                        Intent intent = new Intent();
                        intent.putExtra("datas", (ArrayList<HashMap<String, String>>) ChatOrderListActivity.this.mOrderMap);
                        that.setResult(Activity.RESULT_OK, intent);
                    }
                    // The result is set before finishing. A confirm with nothing selected does
                    // nothing at all.
                    backRecycle();
                }
            }
        });
        this.mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backRecycle();
            }
        });
        // At this point mOrderMap is still empty, so confirm starts disabled until onOk adds an
        // order.
        this.mConfirmBtn.setEnabled(mOrderMap.size() > 0 ? true : false);

        this.mListView.getListView().setDividerHeight((int) getResources().getDimension(R.dimen.ios_public_space_20px));
        this.mListView.setScrollBarVisible(true);
        this.mBottomLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * 加载数据
     */
    private void loadOrderListData() {
        displayInnerLoadView();
        // Page 1 is used before the adapter exists. Otherwise the adapter's current page number is
        // sent to the processor as a string.
        int requestPage;
        if (mListAdapter == null) {
            requestPage = 1;
        } else {
            requestPage = mListAdapter.getLoadPageNum();
        }
        SuningLog.i(TAG, "_fun#loadChatOrderData:load  pageNum = " + requestPage);
        new QueryCrmOrderListProcessor(this.that, this.mHandler).get(String.valueOf(requestPage));
    }

    /**
     * 没有订单时显示
     */
    private void showOrderEmptyLayout() {
        // The layout's children, including the list and its bottom bar, are all removed and
        // replaced by this inflated view with its own buttons. Only its cancel button acts, and
        // its confirm stays disabled.
        RelativeLayout.LayoutParams emptyViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_empty_order_list_layout, null);
        ((ImageView) emptyView.findViewById(R.id.empty_image_view)).setBackgroundResource(R.drawable.shopping_cart_is_null);
        TextView hintText = (TextView) emptyView.findViewById(R.id.empty_hint_text);
        hintText.setGravity(Gravity.CENTER);
        hintText.setText("您还没有订单，去看看有哪些想买的");
        ((LinearLayout) emptyView.findViewById(R.id.chat_order_select_layout)).setVisibility(View.VISIBLE);
        TextView cancelBtn = (TextView) emptyView.findViewById(R.id.btn_cancle_chat_order);
        TextView confirmBtn = (TextView) emptyView.findViewById(R.id.btn_confirm_chat_order);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backRecycle();
            }
        });
        confirmBtn.setEnabled(false);
        emptyView.setLayoutParams(emptyViewParams);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these margins do not scale with screen density.
        hintParams.setMargins(80, 20, 80, 0);
        hintText.setLayoutParams(hintParams);
        mOrdersLayout.removeAllViews();
        mOrdersLayout.setGravity(Gravity.CENTER);
        mOrdersLayout.addView(emptyView);
    }


    @Override
    public void onOk(HashMap map) {
        SuningLog.i(TAG, "_fun#onOk");
        if (mIsFromSelectChannel) {
            // Clearing first makes channel mode single-choice. For example, ticking A then B
            // leaves only B, and unticking leaves the list empty.
            this.mOrderMap.clear();
            // Channel mode also requires commodityCategory and deliveryType, because confirm
            // returns them. A map missing any key changes nothing in the selection, though the
            // adapter refresh and button update below still run.
            if ((map != null)
                    && (map.containsKey("updatestate"))
                    && (map.containsKey("orderId"))
                    && (map.containsKey("orderPrice"))
                    && (map.containsKey("orderTime"))
                    && (map.containsKey("orderImg"))
                    && (map.containsKey("quantity"))
                    && (map.containsKey("commodityCategory"))
                    && (map.containsKey("deliveryType"))
                    && (map.containsKey("vendorCode"))
                    && (map.containsKey("omsOrderId"))) {
                String state = map.get("updatestate").toString();
                // updatestate is removed from the caller's map before it is stored. Only "yes"
                // adds, and any other value removes.
                map.remove("updatestate");
                if ("yes".equals(state)) {
                    orderListAdd(map);
                } else {
                    orderListRemove(map);
                }
            }
        } else {
            if ((map != null)
                    && (map.containsKey("updatestate"))
                    && (map.containsKey("orderId"))
                    && (map.containsKey("orderPrice"))
                    && (map.containsKey("orderTime"))
                    && (map.containsKey("orderImg"))
                    && (map.containsKey("quantity"))
                    && (map.containsKey("vendorCode"))
                    && (map.containsKey("omsOrderId"))) {
                String state = map.get("updatestate").toString();
                map.remove("updatestate");
                if ("yes".equals(state)) {
                    orderListAdd(map);
                } else {
                    orderListRemove(map);
                }

            }
        }
        if (this.mListAdapter != null) {
            this.mListAdapter.notifyDataSetChanged();
        }
        this.mConfirmBtn.setEnabled(this.mOrderMap.size() > 0);
    }

    private void orderListAdd(HashMap<String, String> map) {
        if ((this.mOrderMap == null)) {
            return;
        }
        boolean hasSame = false;
        // Null entries are skipped and an entry with an empty orderId never matches. An order
        // whose orderId is already present is not added again.
        for (HashMap<String, String> hashMap : mOrderMap) {
            String code = null;
            if (hashMap != null) {
                code = hashMap.get("orderId");
            } else {
                continue;
            }
            if (!TextUtils.isEmpty(code) && code.equals(map.get("orderId"))) {
                hasSame = true;
                break;
            }
        }
        if (!hasSame) {
            mOrderMap.add(map);
        }
    }

    private void orderListRemove(HashMap<String, String> map) {
        if ((this.mOrderMap == null)) {
            return;
        }
        Iterator<HashMap<String, String>> hashMapIterator = this.mOrderMap.iterator();
        if (hashMapIterator == null) {
            return;
        }
        String code = null;
        // Every entry with the matching orderId is removed, through the iterator so the list can
        // shrink during the loop.
        while (hashMapIterator.hasNext()) {
            HashMap<String, String> hashMap = hashMapIterator.next();
            if (hashMap != null) {
                code = hashMap.get("orderId");
            } else {
                continue;
            }

            if (!TextUtils.isEmpty(code) && code.equals(map.get("orderId"))) {
                hashMapIterator.remove();
            }
        }
    }


    /**
     * 返回按钮
     */
    @Override
    protected boolean backRecycle() {
        SuningLog.i(TAG, "_fun#backRecycle");
        // Finishes without setting a result, except the one confirm set just before.
        finish();
        return false;
    }


    @Override
    public String getStatisticsTitle() {
        return "云信消息-订单选择";
    }
}
