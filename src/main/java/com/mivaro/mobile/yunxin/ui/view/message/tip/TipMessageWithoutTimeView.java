/*
 * Shows a tip with no time row, whose text can carry one clickable phrase that calls the
 * presenter. getTipText picks the phrase and action by message kind (agree to transfer, reselect
 * channel, bind customer manager, book an appointment) and builds a SpannableString.
 * LinkMovementMethod, set in showMessage, is what lets those spans receive taps. Each handler
 * checks mPresenter for null, so without a presenter the phrase is drawn but does nothing.
 * Unmatched kinds fall back to the raw content, as do bind-manager messages whose JSON decodes to
 * null.
 */
package com.mivaro.mobile.yunxin.ui.view.message.tip;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotSendText;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.BaseMessageView;

import java.util.List;

/**
 * 主要是显示提示信息，没有时间，如一些带有超链接的的消息
 */

public class TipMessageWithoutTimeView extends BaseMessageView {

    protected TextView mCommonTipText;

    public TipMessageWithoutTimeView(Context context) {
        this(context, null);
    }

    public TipMessageWithoutTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_tip_view;
    }

    @Override
    @CallSuper
    protected void findView() {
        super.findView();
        // The shared tip layout contains a time view, and hiding it here is what removes the time
        // row.
        findViewById(R.id.item_time).setVisibility(GONE);
        mCommonTipText = (TextView) findViewById(R.id.tip_text);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msg, ConversationEntity conversationEntity, List<MsgEntity> messageList, int sendStatus) {
        super.showMessage(activity, msg, conversationEntity, messageList, sendStatus);
        if (mMessage == null) {
            return;
        }
        mCommonTipText.setText(getTipText());
        // Without this movement method, ClickableSpan.onClick never fires and the spans are only
        // drawn.
        mCommonTipText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private CharSequence getTipText() {
        if (mMessage.isAgreeTransferMsg()) {
            // 转 B 端「服务不忙转接」提示
            String msgContent = mMessage.getMsgContent();
            // Empty content falls back to the phrase itself, so the whole text becomes the link.
            if (TextUtils.isEmpty(msgContent)) {
                msgContent = "同意";
            }
            int start = 0;
            int end = 0;
            String defaultHighText = "同意";
            // Example: content "tap 同意 now" gives indexOf 4, so the span covers [4, 6). If the
            // phrase is missing, start and end stay 0 and no character is inside the span.
            int deStart = msgContent.indexOf(defaultHighText);
            if (-1 != deStart) {
                start = deStart;
                end = deStart + defaultHighText.length();
            }
            SpannableString spannable = new SpannableString(msgContent);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {  //设置文字颜色
                    ds.setColor(0xFFFF5500);
                }

                @Override
                public void onClick(View widget) {
                    if (mPresenter != null) {
                        // Passes the message's own transfer channel id to the presenter.
                        mPresenter.changeToTransferOtherChannel(mMessage.getTransferChannelId());
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        } else if (mMessage.isSuperTransferMsg()) {
            // B2B 聊天过程中会出现转接提示，需要重新选择渠道
            String msgContent = mMessage.getMsgContent();
            if (TextUtils.isEmpty(msgContent)) {
                msgContent = "确认";
            }
            int start = 0;
            int end = 0;
            String defaultHighText = "确认";
            int deStart = msgContent.indexOf(defaultHighText);
            if (-1 != deStart) {
                start = deStart;
                end = deStart + defaultHighText.length();
            }
            SpannableString spannable = new SpannableString(msgContent);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {  //设置文字颜色
                    ds.setColor(0xFFFF5500);
                }

                @Override
                public void onClick(View widget) {
                    if (mPresenter != null) {
                        mPresenter.changeToSelectChannel();
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        } else if (mMessage.isBindCustomerManagerMsg()) {
            // A null decode result skips this branch and falls through to the raw content at the
            // end.
            RobotSendText text = MessageUtils.decodeRobotSendTextFromJson(mMessage.getMsgContent());
            if (text != null) {
                // 优享管家接口转接失败提示，由于优享管家可能不存在，需要提示用户添加优享管家消息返回的携带「点击设置」
                if ("click".equals(text.getSendText())) {
                    return generateClickableSpan(text.getText(), "点击设置", new TipClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (mPresenter != null) {
                                mPresenter.bindCustomerManager();
                            }
                        }
                    });
                } else {
                    // The span text is the decoded text field, not the raw JSON content.
                    return generateClickableSpan(text.getText(), "点击设置", new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // 灰色，点击无响应
                            ds.setColor(0xFF787878);
                        }

                        @Override
                        public void onClick(View widget) {
                        }

                    });
                }
            }
        } else if (mMessage.isOfflineReplyMsg()) {
            // The "立即预约" phrase calls appoint with a null argument.
            return generateClickableSpan(mMessage.getMsgContent(), "立即预约", new TipClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mPresenter != null) {
                        mPresenter.appoint(null);
                    }
                }
            });
        }
        return mMessage.getMsgContent();
    }

    private CharSequence generateClickableSpan(String msgContent, String defaultHighText, ClickableSpan clickSpan) {
        // With no phrase or span, the result is empty text, not the content.
        if (defaultHighText == null || clickSpan == null) {
            return "";
        }
        if (TextUtils.isEmpty(msgContent)) {
            msgContent = defaultHighText;
        }
        int start = 0;
        int end = 0;
        // Finds only the first occurrence of the phrase; a missing phrase leaves start and end at
        // 0, so no character is covered.
        int deStart = msgContent.indexOf(defaultHighText);
        if (-1 != deStart) {
            start = deStart;
            end = deStart + defaultHighText.length();
        }
        SpannableString spannable = new SpannableString(msgContent);
        spannable.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    protected boolean isServerMsg() {
        // Counts as a server message only when a message is bound and it was received.
        return mMessage != null && mMessage.isReceiveMsg();
    }

    /**
     * Shared base for the active links: a fixed link color, with each subclass supplying onClick.
     * Because updateDrawState does not call super, ClickableSpan's default link color and
     * underline are not applied.
     */
    private abstract class TipClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0xFFFF5500);
        }
    }

}
