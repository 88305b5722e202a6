package com.mivaro.mobile.yunxin.ui.view.message.text;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.GoodsUrlUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ExpressionUtil;
import com.mivaro.mobile.yunxin.ui.utils.style.ChatUrlClickSpan;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.HashMap;
import java.util.List;

/**
 * 纯文本消息视图基类
 */

public abstract class BaseTextMessageView extends BaseStateMessageView {

    /**
     * Bound from R.id.item_text in findView; every showMessage path expects it to be non-null.
     */
    protected TextView mTextView;

    public BaseTextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mTextView = (TextView) findViewById(R.id.item_text);
        // A transparent highlight stops a pressed link span from painting a colored background
        // behind the text.
        mTextView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public int[] getMenuItems() {
        // Returns null with no message bound. Inside the chat fragment, [0, 2] is returned only
        // when MessageUtils allows the cancel option and the chat type is "1". Every other case
        // gets [0, 1].
        if (mMessage != null) {
            if (isChatFragment()) {
                return MessageUtils.isShowCancelOption(mMessage) && "1".equals(mMessage.getChatType()) ? new int[]{0, 2}
                        : new int[]{0, 1};
            } else {
                return new int[]{0, 1};
            }
        }
        return null;
    }

    @Override
    protected String getMenuCopyText() {
        if ("300".equals(mMessage.getMsgType())) {
            return mMessage.getMsgContent1();
        } else {
            String msgContent = mMessage.getMsgContent();
            return GoodsUrlUtil.checkIsGoodsUrl(msgContent) ? GoodsUrlUtil.getGoodsUrl(msgContent) : msgContent;
        }
    }

    /**
     * Kept between binds: the public showMessage sets it, and the protected one reads it when
     * building spans.
     */
    private HashMap<String, GifResourseEntity> gifRes = null;

    public final void showMessage(MsgEntity msg, SuningBaseActivity activity, HashMap<String, GifResourseEntity> gifResourseMap, ConversationEntity conversationEntity,
                                  List<MsgEntity> messageList, int sendStatus) {
        // Stored before rendering, because the overridden showMessage below takes no map parameter
        // and reads this field instead.
        gifRes = gifResourseMap;
        showMessage(activity, msg, conversationEntity, messageList, sendStatus);
    }

    @Override
    protected void showMessage(SuningBaseActivity activity, MsgEntity msg, ConversationEntity conversationEntity, List<MsgEntity> messageList, int sendStatus) {
        super.showMessage(activity, msg, conversationEntity, messageList, sendStatus);
        if (msg == null) {
            return;
        }
        String msgContent;
        // Type "300" content is decoded only while msgContent1 is still empty, and the result is
        // written back onto the message. Later binds and getMenuCopyText then read the cached
        // value without decoding again.
        if ("300".equals(msg.getMsgType())) {
            if (!TextUtils.isEmpty(msg.getMsgContent()) && TextUtils.isEmpty(msg.getMsgContent1())) {
                String text = MessageUtils.decodeRobotSentTextJson(msg.getMsgContent());
                msg.setMsgContent1(text);
            }
            msgContent = msg.getMsgContent1();
        } else {
            msgContent = msg.getMsgContent();
        }
        if (TextUtils.isEmpty(msgContent)) {
            mTextView.setText("");
        } else {
            if (GoodsUrlUtil.checkIsGoodsUrl(msgContent)) {
                msgContent = GoodsUrlUtil.getGoodsUrl(msgContent);
            }
            if (!TextUtils.isEmpty(msgContent) && msgContent.startsWith("www.")) {
                msgContent = "http://" + msgContent;
            }
            final String finalContent = msgContent;
            SpannableStringBuilder spannableString = new SpannableStringBuilder(msgContent);
            // ExpressionUtil writes its spans into spannableString in place and returns the URL
            // click spans it added. Both listeners below keep a reference to this list.
            final List<ChatUrlClickSpan> urlClickSpans = ExpressionUtil.handlerMsgGifPhoto(mActivity, mActivity.that, activity, gifRes, finalContent, mTextView, spannableString, isServerMsg());
            // 设置文本内容
            mTextView.setText(spannableString);
            // Disabling the spans first stops the touch that ends the long press from also opening
            // a link. Returning false leaves the long click unconsumed.
            mTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 长按时先禁用链接点击，再弹出菜单
                    setEnableClickSpan(urlClickSpans, false);
                    showMenu();
                    return false;
                }
            });
            mTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each new touch switches the spans back on, undoing the disable from the last
                    // long press. Returning false lets the TextView go on handling the touch
                    // itself.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setEnableClickSpan(urlClickSpans, true);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Does nothing for a null or empty list, and skips null entries.
     */
    private void setEnableClickSpan(List<ChatUrlClickSpan> urlClickSpans, boolean isClickable) {
        if (urlClickSpans != null && !urlClickSpans.isEmpty()) {
            for (ChatUrlClickSpan span : urlClickSpans) {
                if (span != null) {
                    span.setIsClick(isClickable);
                }
            }
        }
    }

    @Override
    protected int getDefaultHeaderRes() {
        // Type "214" messages use the default conversation icon as their avatar; all other types
        // use the parent's default.
        if (mMessage != null && "214".equals(mMessage.getMsgType())) {
            return R.drawable.ic_conversation_default;
        }
        return super.getDefaultHeaderRes();
    }

}
