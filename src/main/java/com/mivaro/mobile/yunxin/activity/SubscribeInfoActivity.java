/*
 * Shows the details of one subscription, passed in the "subscribe" extra, and offers three
 * actions. The history row and the subscribe button both open SubscribeMsgActivity in the plugin
 * and differ only in the "from" extra. The navi_yi image asks for confirmation, then posts a
 * cancel request through CancelSubscriptionProcessor. That processor reports back through handler,
 * which hides the loading view and, on success, sends a local broadcast. initView has to run
 * before initData, because initData fills the views that initView finds.
 */
package com.mivaro.mobile.yunxin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.logical.CancelSubscriptionProcessor;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

/**
 * 订阅号详情页面
 *
 */
public class SubscribeInfoActivity extends SuningBaseActivity implements View.OnClickListener {

    protected static final String TAG = "SubscribeInfoActivity";
    /**
     * Read from the launching intent; when it is null the header keeps its layout defaults and
     * every click action below does nothing.
     */
    private SubscriptionEntity mSubscription;
    private Context mContext;
    private TextView mTitleView;
    private LinearLayout mSubHeaderLL;
    private ImageView mSubLogoIV;
    private TextView mSubNameTV;
    private TextView mSubDescTV;
    private RelativeLayout mSubHistoryRL;
    private Button mSubBtn;
    private SuningBaseActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "_fun#onCreate");
        setContentView(R.layout.activity_subscribe_info, true);
        // Set before initView and initData, since initData reads resources and loads the logo
        // through it.
        mContext = that;
        mActivity = this;
        // initView must come first: initData writes into mTitleView, mSubLogoIV, mSubNameTV and
        // mSubDescTV, which would otherwise still be null.
        initView();
        initData();
        startChatService();
    }

    @Override
    public void onResume() {
        super.onResume();
        SuningLog.i(TAG, "onResume");
    }

    private void initData() {
        Intent intent = getIntent();
        // With no intent there is nothing to show, so a toast is displayed and the activity closes
        // before any field is read.
        if(intent == null){
            SuningLog.w(TAG, "_fun#getIntentData:intent data is null!");
            displayToast(mContext.getResources().getString(R.string.search_no_data));
            finish();
            return;
        }
        mSubscription = intent.getParcelableExtra("subscribe");
        SuningLog.i(TAG, "_fun#getIntentData:mSubscription = " + mSubscription);
        // The title is set even when the subscription extra is missing.
        mTitleView.setText(mContext.getResources().getString(R.string.subscription_info));
        if(mSubscription != null){
            if(mContext != null){
                // Meteor uses ic_conversation_default as the placeholder image for the logo URL.
                Meteor.with(mContext).loadImage(mSubscription.getSubscriptionLogo(), mSubLogoIV, R.drawable.ic_conversation_default);
            }
            mSubNameTV.setText(mSubscription.getSubscriptionName());
            mSubDescTV.setText(mSubscription.getSubscriptionDesc());
        }
    }

    private void initView() {
        // The navi_yi image is made visible and routed to onClick, where it starts the unsubscribe
        // dialog.
        ImageView mDeleteBtn = (ImageView) mActivity.findViewById(R.id.navi_yi);
        mDeleteBtn.setVisibility(View.VISIBLE);
        mDeleteBtn.setOnClickListener(this);
        View mRightBtn = mActivity.findViewById(R.id.btn_right);
        // The right-hand title button is hidden on this screen.
        mRightBtn.setVisibility(View.GONE);
        mActivity.setBackBtnOnClickListener(null);
        mTitleView = (TextView) mActivity.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mSubHeaderLL = (LinearLayout) mActivity.findViewById(R.id.subscription_header_layout);
        mSubLogoIV = (ImageView) mActivity.findViewById(R.id.subscription_logo);
        mSubNameTV = (TextView) mActivity.findViewById(R.id.subscription_name);
        mSubDescTV = (TextView) mActivity.findViewById(R.id.subscription_desc);
        mSubHistoryRL = (RelativeLayout) mActivity.findViewById(R.id.subscription_history_layout);
        mSubHistoryRL.setOnClickListener(this);
        mSubBtn = (Button) mActivity.findViewById(R.id.subscription_subscribe);
        mSubBtn.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        SuningLog.i(TAG, "_fun#onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "_fun#onDestroy");
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 524388: cancel subscription failed, 524387: cancel subscription succeeded
            if (msg.what == MessageConstant.MSG_CANCEL_SUBSCRIPTION_FAILED) {
                hideInnerLoadView();
                if (mActivity != null) {
                    mActivity.displayToast("取消订阅失败，请重试");
                }
            } else if (msg.what == MessageConstant.MSG_CANCEL_SUBSCRIPTION_SUCCSS) {
                hideInnerLoadView();
                // No finish call is made here; this local broadcast is the only action this class
                // takes on success.
                LocalBroadcastManager.getInstance(that).sendBroadcast(new Intent("intent.action.yunxin.activity.destory"));
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.subscription_history_layout == id){
            // Both buttons do nothing while mSubscription is null, since the target activity
            // receives it as its "subscribe" extra.
            if (mSubscription != null) {
                // Only the history row records a click event before opening the message page.
                YunXinDepend.getInstance().setClickEvent("1431107");
                DLIntent intent = new DLIntent();
                intent.putExtra("subscribe", mSubscription);
                intent.putExtra("from", "subscribeHistory");
                intent.setPluginPackage("com.mivaro.mobile.yunxin");
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.SubscribeMsgActivity");
                if(mActivity != null){
                    mActivity.startPluginActivity(intent);
                }
            }
        } else if(R.id.subscription_subscribe == id){
            if(mSubscription != null){
                DLIntent intent = new DLIntent();
                intent.putExtra("subscribe", mSubscription);
                // Same target as the history row; the "from" value is what tells the two launches
                // apart.
                intent.putExtra("from", "subscribeInfo");
                intent.setPluginPackage("com.mivaro.mobile.yunxin");
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.SubscribeMsgActivity");
                if(mActivity != null){
                    mActivity.startPluginActivity(intent);
                }
            }
        } else if (R.id.navi_yi == id) {
            // The dialog is offered only on a resumed, non-finishing screen with a known
            // subscription, because its text uses the subscription name.
            if (mActivity == null || mActivity.isFinishing() || !isMyResumed() || mSubscription == null) {
                return;
            }
            mActivity.displayChatAlertMessage("取消订阅“" + mSubscription.getSubscriptionName() + "”后将不再\n接收其推送的消息",
                    "取消", null, "不再订阅", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a network the request is skipped and no loading view is
                            // shown.
                            if(!NetworkUtil.isNetworkAvailable(that)){
                                mActivity.displayToast(mContext.getResources().getString(R.string.no_network));
                            } else {
                                displayInnerLoadView();
                                YXUserInfo yxUserInfo = YunxinChatConfig.getInstance(that).getUserInfo();
                                // The user id comes from the chat config's user info when it
                                // exists, otherwise from the user service's customer number.
                                String userId = yxUserInfo == null ? getUserService().getCustNum() : yxUserInfo.custNum;
                                new CancelSubscriptionProcessor(that, handler).post(mSubscription, userId);
                            }
                        }
                    });
        }
    }

    @Override
    public String getStatisticsTitle() {
        return "云信订阅号消息_详情";
    }
}
