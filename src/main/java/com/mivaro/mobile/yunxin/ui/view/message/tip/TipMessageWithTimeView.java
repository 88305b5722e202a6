/*
 * Shows a single tip line below the time header, with text chosen by message kind. Nickname
 * messages show "name:content", using the conversation's contact name as a fallback. Cancel tips
 * pick a string by whether the message was received. Manager-bind success messages decode and
 * cache their JSON content, and all other kinds show the raw content. The view offers no menu and
 * no copy text.
 */
package com.mivaro.mobile.yunxin.ui.view.message.tip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseTimeMessageView;

import java.util.List;

/**
 * 主要是显示提示信息，如欢迎语、转接成功等
 */

public class TipMessageWithTimeView extends BaseTimeMessageView {

    protected TextView mCommonTipText;

    public TipMessageWithTimeView(Context context) {
        this(context, null);
    }

    public TipMessageWithTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mCommonTipText = (TextView) findViewById(R.id.tip_text);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msg, ConversationEntity conversationEntity, List<MsgEntity> messageList, int sendStatus) {
        super.showMessage(activity, msg, conversationEntity, messageList, sendStatus);
        // mMessage is set by the parent's showMessage; with no message bound, the view keeps
        // whatever it showed before.
        if (mMessage == null) {
            return;
        }
        // B2B 聊天过程中昵称
        if (mMessage.isNickNameMsg()) {
            // An empty nickname is filled from the current conversation's contact name and written
            // back onto the message, so later binds skip this lookup.
            if (TextUtils.isEmpty(mMessage.getMsgContent()) && mCurConversation != null) {
                mMessage.setMsgContent(mCurConversation.getContactName());
            }
            // The tip is hidden only when neither the message nor the conversation gives a name.
            if (TextUtils.isEmpty(mMessage.getMsgContent())) {
                ViewUtils.setViewVisibility(mCommonTipText, View.GONE);
            } else {
                ViewUtils.setViewVisibility(mCommonTipText, View.VISIBLE);
                String msgContent = mMessage.getMsgContent();
                // The literal text "null", in any case, is swapped for a fixed fallback nickname.
                // For example, content "Null" with second content "hi" shows the fallback name
                // followed by ":hi".
                String nickName = "null".equalsIgnoreCase(msgContent) ? "示例自营" : msgContent;
                String originText = nickName + ":" + mMessage.getMsgContent1();
                mCommonTipText.setText(originText);
            }
        } else if (mMessage.isCancelMsgTip()) {
            // 撤回
            ViewUtils.setViewVisibility(mCommonTipText, View.VISIBLE);
            // A received message shows the text for the other side cancelling; otherwise the text
            // for your own cancel.
            mCommonTipText.setText(mMessage.isReceiveMsg() ? context.getResources().getString(R.string.cancel_other_message)
                    : context.getResources().getString(R.string.cancel_my_message));
        } else if (mMessage.isBindManagerSuccessMsg()) {
            // 转接优享管家成功的返回
            ViewUtils.setViewVisibility(mCommonTipText, View.VISIBLE);
            // Decoded only while msgContent1 is still empty and cached on the message, the same
            // way type "300" text messages are handled.
            if (!TextUtils.isEmpty(mMessage.getMsgContent()) && TextUtils.isEmpty(mMessage.getMsgContent1())) {
                String text = MessageUtils.decodeRobotSentTextJson(mMessage.getMsgContent());
                mMessage.setMsgContent1(text);
            }
            mCommonTipText.setText(mMessage.getMsgContent1());
        } else {
            ViewUtils.setViewVisibility(mCommonTipText, View.VISIBLE);
            mCommonTipText.setText(mMessage.getMsgContent());
        }
    }

    @Override
    public int[] getMenuItems() {
        return null;
    }

    @Override
    protected String getMenuCopyText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_tip_view;
    }

    @Override
    protected boolean isServerMsg() {
        // Counts as a server message only when a message is bound and it was received.
        return mMessage != null && mMessage.isReceiveMsg();
    }

}
