/*
 * Shows one coupon activity's details and lets the user pick it for sending. The entity received
 * in the intent fills the static fields at once, while a network request for its activity id fills
 * the remaining counts and decides whether the send button is enabled. Pressing send stamps the
 * app code onto that same entity, serializes it to JSON and returns it as the plugin result before
 * closing. mActInfo is shared by all three steps; when the intent carries none, no request is made
 * and send does nothing.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.network.GroupResultListener;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponDetailEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.network.CouponDetailProcessor;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.sastatistics.SaStatistics;

/**
 * 优惠券详情
 */

public class GroupCouponDetailActivity extends SuningBaseActivity {

    public static final String GROUP_ID = "group_id";
    public static final String ACT_INFO = "act_info";

    private TextView mCouponValue;
    private TextView mCouponType;
    private CouponDetailView mCouponName;
    private CouponDetailView mCouponDuration;
    private CouponDetailView mCouponRule;
    private CouponDetailView mCouponRemain;
    private CouponDetailView mCouponTotalRemain;
    private TextView mSendButton;

    private CouponActInfoEntity mActInfo;
    private String mGroupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_coupon_detail, true);
        setPageTitle("优惠券详情");
        setBackBtnOnClickListener(null);
        initView();
        initData();
        // Reported once per creation, after the views and data are set up.
        sendHidePoint("14315$@$1431501$@$143150101");
    }

    private void sendHidePoint(String eleId) {
        // The key format names three parts joined by "$@$", matching the three "$@$"-separated
        // parts of each id passed in.
        SaStatistics.reportEvent("comclick", "pageid$@$modid$@$eleid", eleId);
    }

    private void initView() {
        mCouponValue = (TextView) findViewById(R.id.couponValue);
        mCouponType = (TextView) findViewById(R.id.couponType);
        mCouponName = (CouponDetailView) findViewById(R.id.couponName);
        mCouponDuration = (CouponDetailView) findViewById(R.id.couponDuration);
        mCouponRule = (CouponDetailView) findViewById(R.id.couponRule);
        mCouponRemain = (CouponDetailView) findViewById(R.id.couponRemain);
        mCouponTotalRemain = (CouponDetailView) findViewById(R.id.couponTotal);
        mSendButton = (TextView) findViewById(R.id.sendButton);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCouponText();
            }
        });
    }

    private void sendCouponText() {
        if (mActInfo != null) {
            // Written into the shared entity before serializing, so the JSON carries the
            // configured app code.
            mActInfo.setAppCode(YunXinConfig.getInstance().getAppCode());
            Gson gson = new Gson();
            String actInfo = gson.toJson(mActInfo);
            DLIntent intent = new DLIntent();
            // The result uses the same ACT_INFO key as the incoming extra, but here the value is a
            // JSON string rather than a Parcelable.
            intent.putExtra(ACT_INFO, actInfo);
            setPluginResult(RESULT_OK, intent);
            sendHidePoint("14316$@$1431601$@$143160101");
            finish();
        }
    }

    private void initData() {
        mActInfo = (CouponActInfoEntity) getIntent().getParcelableExtra(ACT_INFO);
        mGroupId = getIntent().getStringExtra(GROUP_ID);
        if (mActInfo != null) {
            // Started before the fields are filled; the counts and the button state arrive later
            // in the callback.
            requestDetailInfo();
            mCouponValue.setText(mActInfo.getCouponValue());
            mCouponType.setText(mActInfo.getPromotionLabel());
            mCouponName.setText(mActInfo.getCouponName());
            String verifyStartTime = formatCouponTime(mActInfo.getVerifyStartTime());
            String verifyEndTime = formatCouponTime(mActInfo.getVerifyEndTime());
            // Example: start "a/b" and end "c/d" give "a.b - c.d". An empty start shows the end
            // alone, and a start with an empty end gives "a.b - ".
            if (!TextUtils.isEmpty(verifyStartTime)) {
                verifyEndTime = verifyStartTime + " - " + verifyEndTime;
            }
            mCouponDuration.setText(verifyEndTime);
            mCouponRule.setText(mActInfo.getCouponRuleName());
        }
    }

    /**
     * Swaps every slash for a dot, so "x/y/z" becomes "x.y.z". Null, empty or slash-free input
     * returns "" rather than the input itself.
     */
    public String formatCouponTime(String timer) {
        if (!TextUtils.isEmpty(timer) && timer.contains("/")) {
            return timer.replaceAll("/", ".");
        }
        return "";
    }

    private void requestDetailInfo() {
        displayInnerLoadView();
        CouponDetailProcessor processor = new CouponDetailProcessor(that, new GroupResultListener<CouponDetailEntity.ActDetail>() {
            @Override
            public void onSuccess(CouponDetailEntity.ActDetail entity) {
                hideInnerLoadView();
                if (entity != null) {
                    mCouponRemain.setText(entity.getDayRemainCount());
                    mCouponTotalRemain.setText(entity.getRemainCount());
                }
                // A null detail disables sending, as does any count that isRemain finds at or
                // below zero or cannot parse.
                mSendButton.setEnabled(entity != null && entity.isRemain());
            }

            @Override
            public void onFail(String reason) {
                hideInnerLoadView();
                // Server text is shown when present; an empty reason falls back to a fixed
                // network-failure message.
                if (!TextUtils.isEmpty(reason)) {
                    displayToast(reason);
                } else {
                    displayToast("网络连接失败，请重试");
                }
            }
        });
        // Needs mActInfo to be non-null, which initData checks before calling.
        processor.post(mActInfo.getActivityId());
    }

    @Override
    public String getStatisticsTitle() {
        // The title ends with what GroupMessageUtils.handleGroupId returns for the group id read
        // in initData.
        return "云信消息中心/群聊会话页/发券页" + GroupMessageUtils.handleGroupId(mGroupId);
    }
}
