/*
 * Decides whether a row shows a timestamp header above its message. A type 214 message takes its
 * time from the following message, or from DataUtils.getStepMessageTime when nothing follows. For
 * other types, the first row shows a non-empty time unconditionally, and the second row shows it
 * when the first row is type 216. Any other row shows it only when DataUtils.msgTimeIsShow accepts
 * the gap to the nearest earlier positive time. getScrollTop adds the header's height whenever the
 * header is not GONE.
 */
package com.mivaro.mobile.yunxin.ui.view.message;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * 时间控件
 */
public abstract class BaseTimeMessageView extends BaseMenuMessageView {

    /**
     * Null when the layout has no item_time; showMessage then leaves the row without a header.
     */
    protected TextView mTimeView;

    public BaseTimeMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity entity,
                               List<MsgEntity> messageList, int position) {
        super.showMessage(activity, message, entity, messageList, position);
        // A bind with no message list or no time view changes nothing.
        if (message == null || mTimeView == null || mMessageList == null) {
            return;
        }

        // welcome message: time taken from the following message
        if ("214".equals(message.getMsgType())) {
            welcomeTimeStr();
            return;
        }


        // If the formatted time is empty, the header is hidden whatever the position.
        String time = DataUtils.getMsgShowDate(message.getMsgTime(), true);
        if (!TextUtils.isEmpty(time)) {
            if (mPosition == 0) {
                ViewUtils.setViewVisibility(mTimeView, View.VISIBLE);
                mTimeView.setText(time);
                return;
            } else if (mPosition == 1) {
                // Reading index mPosition - 1 is in range here because mPosition is 1.
                MsgEntity optional = mMessageList.get(mPosition - 1);
                if (optional != null) {
                    String msgType = optional.getMsgType();
                    if ("216".equals(msgType)) {
                        ViewUtils.setViewVisibility(mTimeView, View.VISIBLE);
                        mTimeView.setText(time);
                        return;
                    }
                }
            }
            // Example: if positions 4 and 3 have time 0 and position 2 has a positive time, row 5
            // is compared with position 2. If no earlier positive time exists, 0 is passed.
            long lastMsgTime = getLastMsgTime();
            if (DataUtils.msgTimeIsShow(message.getMsgTime(), lastMsgTime)) {
                ViewUtils.setViewVisibility(mTimeView, View.VISIBLE);
                mTimeView.setText(time);
            } else {
                ViewUtils.setViewVisibility(mTimeView, View.GONE);
            }
        } else {
            ViewUtils.setViewVisibility(mTimeView, View.GONE);
        }


    }

    private void welcomeTimeStr() {

        String time = null;

        // Example: a welcome message at position 0 in a three-message list uses position 1's time.
        // One in the last position falls back to the step time.
        if (mMessageList.size() >= 2 && (mPosition + 1 < mMessageList.size())) {
            time = DataUtils.getMsgShowDate(mMessageList.get(mPosition + 1).getMsgTime(), true);

        } else {
            time = DataUtils.getMsgShowDate(DataUtils.getStepMessageTime(), true);
        }

        if (!TextUtils.isEmpty(time)) {
            ViewUtils.setViewVisibility(mTimeView, View.VISIBLE);
            mTimeView.setText(time);
        } else {
            ViewUtils.setViewVisibility(mTimeView, View.GONE);
        }

    }


    @CallSuper
    @Override
    protected void findView() {
        super.findView();
        try {
            mTimeView = (TextView) findViewById(R.id.item_time);
        } catch (Exception e) {
            //子类不一定有，因此异常不必处理
        }
    }

    /**
     * Walks backwards from the row above, skipping null entries and non-positive times. It returns
     * 0 when nothing qualifies, including at position 0.
     */
    public long getLastMsgTime() {
        if (mMessageList != null) {
            for (int i = mPosition - 1; i >= 0; i--) {
                if (mMessageList.get(i) != null) {
                    long msgTime = mMessageList.get(i).getMsgTime();
                    if (msgTime > 0) {
                        return msgTime;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    protected int getScrollTop() {
        // Example: with top 400, a 50dp offset of 100 px and a header height of 30, the result is
        // 400 + 100 + 30 - 1 = 529.
        if (mTimeView != null && mTimeView.getVisibility() != View.GONE) {
            return getTop() + DimenUtils.dip2px(getContext(), 50) + mTimeView.getHeight() - 1;
        } else {
            return super.getScrollTop();
        }

    }
}
