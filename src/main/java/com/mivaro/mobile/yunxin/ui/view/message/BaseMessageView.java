/*
 * Base row view for a chat message list. The constructor inflates the subclass layout into this
 * FrameLayout and calls findView right away, so subclass overrides run before the subclass
 * constructors finish. showMessage binds the activity, message, conversation, list and position
 * for later subclass actions. It then toggles a trailing blank view and asks the presenter to
 * count unread messages.
 */
package com.mivaro.mobile.yunxin.ui.view.message;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;

import java.util.List;

/**
 * 消息view
 */

public abstract class BaseMessageView extends FrameLayout {
    /**
     * Set by showMessage; null until the first bind.
     */
    protected MsgEntity mMessage;
    /**
     * Starts as the constructor's context and is replaced by activity.that on every bind.
     */
    protected Context context;
    protected SuningBaseActivity mActivity;
    private View mBlankView;
    /**
     * Set separately through setPresenter; code that uses it skips its step when it is null.
     */
    protected YXChatPresenter mPresenter;
    protected ConversationEntity mCurConversation;
    protected List<MsgEntity> mMessageList;
    protected int mPosition;

    public BaseMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating must come before findView, because findView looks up views in the inflated
        // layout.
        inflate(context, getLayoutId(), this);
        findView();
    }

    protected abstract int getLayoutId();

    protected abstract boolean isServerMsg();

    @CallSuper
    protected void findView() {
        try {
            mBlankView = findViewById(R.id.item_blank);
        } catch (Exception e) {
        }
    }

    @CallSuper
    protected void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> messageList, int position) {
        this.mActivity = activity;
        // activity must not be null, since its that field replaces the context.
        this.context = activity.that;
        this.mMessage = message;
        this.mCurConversation = curConversation;
        this.mMessageList = messageList;
        this.mPosition = position;
        if (mBlankView != null) {
            // The blank spacer shows only under the final row: with list size 10, position 9 shows
            // it.
            boolean isShow = mMessageList != null && position == mMessageList.size() - 1;
            mBlankView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        calculationUnReadMessage(position);
    }

    protected boolean isPointChat() {
        return mMessage != null && "3".equals(mMessage.getChatType());
    }

    public void setPresenter(YXChatPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 计算消息
     *
     * @param position
     */
    protected void calculationUnReadMessage(int position) {
        // Unread counting runs only when the presenter reports that read state is being judged.
        if (mPresenter != null && mPresenter.isJudgeMsgIsRead()) {
            mPresenter.calculationUnReadMessage(position);
        }
    }

}
