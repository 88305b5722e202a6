/*
 * Base for group coupon chat messages. It parses the message content as JSON into a
 * CouponActInfoEntity and shows the coupon value, promotion label and rule text. A four-way state
 * choice (claimable, already claimed, sold out, other) sets the action text, the claimed hint and
 * an overlay over the card. Callers pass the member map through the public showMessage overload,
 * which stores it before running the regular bind. A long press opens the message menu, and cancel
 * and delete go to a BaseGroupMessageView rebuilt on every bind.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.BaseGroupMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.List;
import java.util.Map;

/**
 * describe: 拼团优惠券消息基类
 */

public abstract class BaseGroupCouponMessageView extends BaseStateMessageView {
    //优惠券信息内容
    private TextView mCouponText, mCouponGetText, mCouponValue, mCouponName, mCouponRule;
    protected View mCouponLayout;
    private View mUnClickLayerView;

    /**
     * Parsed coupon state; null before the first bind or after content that did not parse.
     */
    protected CouponActInfoEntity mActInfo;
    /**
     * Member map that subclasses index by the helper's member key; set only through the public
     * showMessage overload.
     */
    protected Map<String, GroupMemberEntity> mGroupMembers;

    /**
     * Built fresh on each bind from the current presenter and context; null until the first
     * showMessage.
     */
    protected BaseGroupMessageView mBaseView;

    public BaseGroupCouponMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mCouponText = (TextView) findViewById(R.id.couponText);
        mCouponGetText = (TextView) findViewById(R.id.couponGetText);
        mCouponValue = (TextView) findViewById(R.id.couponValue);
        mCouponName = (TextView) findViewById(R.id.couponName);
        mCouponRule = (TextView) findViewById(R.id.couponRule);
        mCouponLayout = findViewById(R.id.couponLayout);
        mUnClickLayerView = findViewById(R.id.unClickLayerView);
        // Returning true consumes the long press, so it is not also delivered as a click on the
        // coupon layout.
        mCouponLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;
            }
        });
    }

    /**
     * The map must be stored before delegating, because subclass overrides of the bind read
     * mGroupMembers right after this class's bind runs.
     */
    public void showMessage(SuningBaseActivity activity, Map<String, GroupMemberEntity> groupMembers, MsgEntity msgEntity,
                            ConversationEntity curConversation, List<MsgEntity> msgList, int index) {
        mGroupMembers = groupMembers;
        showMessage(activity, msgEntity, curConversation, msgList, index);
    }

    @Override
    protected void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity curConversation, List<MsgEntity> msgList, int index) {
        super.showMessage(activity, msgEntity, curConversation, msgList, index);
        if (null != mSuperCrownIV) {
            mSuperCrownIV.setVisibility(GONE);
        }
        mBaseView = new BaseGroupMessageView(mPresenter, context);
        if (null != msgEntity) {
            String content = msgEntity.getMsgContent();
            mActInfo = null;
            try {
                // A parse failure is only logged; the coupon fields are then cleared.
                Gson gson = new Gson();
                mActInfo = gson.fromJson(content, CouponActInfoEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != mActInfo) {
                mCouponValue.setText(mActInfo.getCouponValue());
                mCouponName.setText(mActInfo.getPromotionLabel());
                mCouponRule.setText(generateRuleText(mActInfo.getCouponType(), mActInfo.getCouponRuleName()));
                // Claimable is checked first, so it wins over claimed and sold out when several
                // flags are true at once.
                if (mActInfo.isCanCoupon()) {
                    mUnClickLayerView.setVisibility(GONE);
                    mCouponText.setText("立即领取");
                    mCouponGetText.setVisibility(GONE);
                } else if (mActInfo.hasGetCoupon()) {
                    mCouponText.setText("立即使用");
                    mCouponGetText.setVisibility(View.VISIBLE);
                    mUnClickLayerView.setVisibility(GONE);
                } else if (mActInfo.hasNoCoupon()) {
                    mCouponText.setText("已抢光");
                    mCouponGetText.setVisibility(GONE);
                    mUnClickLayerView.setVisibility(View.VISIBLE);
                } else {
                    mCouponText.setText("立即领取");
                    mCouponGetText.setVisibility(GONE);
                    mUnClickLayerView.setVisibility(GONE);
                }
            } else {
                // Only these three fields are cleared; the action text, claimed hint and overlay
                // keep what the previous bind set.
                mCouponValue.setText("");
                mCouponName.setText("");
                mCouponRule.setText("");
            }
        }
    }

    /**
     * Builds "[type]name" with only the bracketed type colored: for type "A" and name "B",
     * secondStart is 3, so the span covers "[A]". With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at
     * the start takes the color and text added at the end stays plain.
     */
    private CharSequence generateRuleText(String type, String name) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String leftTips = "[";
        builder.append(leftTips);
        String rightTips = "]";
        builder.append(type);
        builder.append(rightTips);
        int secondStart = builder.length();
        builder.append(name);
        builder.setSpan(new ForegroundColorSpan(0xFFFF5500), 0,
                secondStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public int[] getMenuItems() {
        // Own messages (isServerMsg false) get {2, 1} when MessageUtils allows the cancel option
        // and {1} otherwise. Received messages always get {1}, and null is returned when no
        // message is bound.
        if (mMessage != null) {
            if (!isServerMsg()) {
                boolean showCancelOption = MessageUtils.isShowCancelOption(mMessage);
                if (showCancelOption) {
                    return new int[]{2, 1};
                }
                return new int[]{1};
            }
            return new int[]{1};
        }
        return null;
    }

    @Override
    protected void cancel() {
        if (mBaseView != null) {
            mBaseView.cancel(mActivity, mMessage);
        }
    }

    @Override
    protected void confirmDelete() {
        if (mBaseView != null) {
            mBaseView.confirmDelete(mMessage, mMessageList, mCurConversation);
        }
    }
}
