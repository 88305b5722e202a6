/*
 * Shows the right-side status of messages sent by the local user: a sending spinner, a failure
 * icon that triggers a resend, a read/unread label, and a crown for paid members. findView looks
 * up these views only for non-server messages, and showMessage returns early for server messages,
 * so both depend on isServerMsg agreeing. The read label appears only once a message has been sent
 * successfully.
 */
package com.mivaro.mobile.yunxin.ui.view.message;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * 右边的view状态该如何展示，主要是 成功、失败、进行中
 */
public abstract class BaseStateMessageView extends BaseHeaderMessageView {

    /**
     * These stay null for server messages, or when the layout lacks the id.
     */
    protected TextView mReadStateView;
    protected ImageView mErrorView;
    protected ProgressBar mSendState;
    protected ImageView mSuperCrownIV;

    public BaseStateMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        // findViewById returns null rather than throwing for an absent id. The catch only matters
        // for failures such as a mismatched cast, and any field not yet assigned then stays null.
        try {
            if (!isServerMsg()) {
                mReadStateView = (TextView) findViewById(R.id.item_readState);
                mErrorView = (ImageView) findViewById(R.id.item_error);
                mSendState = (ProgressBar) findViewById(R.id.item_progress);
                mSuperCrownIV = (ImageView) findViewById(R.id.super_crown_iv);
            }
        } catch (Exception e) {
            // may not exist in some msg.
        }
    }

    @Override
    protected void showMessage(SuningBaseActivity activity, final MsgEntity message, ConversationEntity entity, List<MsgEntity> messageList, final int position) {
        super.showMessage(activity, message, entity, messageList, position);
        if (isServerMsg()) {
            return;
        }
        if (null == message) {
            return;
        }
        // The crown follows the current user's payMember flag, not anything in the message, and is
        // only updated when an activity is attached.
        if (mSuperCrownIV != null && mActivity != null) {
            if (YunxinChatConfig.getInstance(context).getUserInfo().payMember) {
                mSuperCrownIV.setVisibility(View.VISIBLE);
            } else {
                mSuperCrownIV.setVisibility(View.GONE);
            }
        }
        // status 3: sent successfully
        if (isShowReadState() && message.getMsgStatus() == MessageConstant.MsgStatus.MSG_SUCCESS) {
            // A readFlag of 1 shows grey 已读. Otherwise 未读 in the price colour is shown only when
            // the switch is on; if not, the label is removed with GONE.
            if (1 == message.getReadFlag()) {
                ViewUtils.setViewVisibility(mReadStateView, View.VISIBLE);
                mReadStateView.setText("已读");
                mReadStateView.setTextColor(ContextCompat.getColor(context, R.color.good_detail_divider_gray));
            } else if (YxSwitchManager.getInstance().getNeedShowUnReadSwitch(context)) {
                ViewUtils.setViewVisibility(mReadStateView, View.VISIBLE);
                mReadStateView.setText("未读");
                mReadStateView.setTextColor(ContextCompat.getColor(context, R.color.commodity_price));
            } else {
                ViewUtils.setViewVisibility(mReadStateView, View.GONE);
            }
        } else {
            // Not-yet-successful messages, or screens that hide read state, use INVISIBLE so the
            // label keeps its layout space.
            ViewUtils.setViewVisibility(mReadStateView, View.INVISIBLE);
        }
        // A status other than sending, success or failure leaves the spinner and error icon as
        // they were from an earlier bind.
        int status = message.getMsgStatus();
        if (status == MessageConstant.MsgStatus.MSG_SENDING) {
            ViewUtils.setViewVisibility(mErrorView, View.INVISIBLE);
            ViewUtils.setViewVisibility(mSendState, View.VISIBLE);

        } else if (status == MessageConstant.MsgStatus.MSG_SUCCESS) {
            ViewUtils.setViewVisibility(mErrorView, View.INVISIBLE);
            ViewUtils.setViewVisibility(mSendState, View.INVISIBLE);
        } else if (status == MessageConstant.MsgStatus.MSG_FAILURE) {
            ViewUtils.setViewVisibility(mErrorView, View.VISIBLE);
            ViewUtils.setViewVisibility(mSendState, View.INVISIBLE);
            // The listener is reset on every failed bind with the current position and message, so
            // a reused row resends the message it now shows.
            mErrorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.onResendMessage(position, message);
                    }
                }
            });
        }

    }

    /**
     * Returns false when no activity is attached.
     */
    private boolean isShowReadState() {
        return mActivity != null ? mActivity.isShowReadState() : false;
    }

}
