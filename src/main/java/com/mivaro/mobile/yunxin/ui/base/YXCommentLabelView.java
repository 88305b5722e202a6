/*
 * Shows a tappable comment-label row whose visibility, enabled state, divider and label height are
 * set through the notifyUpdate methods; a click on the row is passed to an OnCommentClickListener
 * as evaluation. The children are looked up in onFinishInflate, so they exist only when the view
 * comes from an XML layout; without them, the label and divider updates skip their work.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * 评论标签独立抽取类
 */
public class YXCommentLabelView extends LinearLayout implements OnClickListener {
    private View mLabelDivider;
    private TextView mCommentLabel;
    private OnCommentClickListener mListener;

    public YXCommentLabelView(Context context) {
        super(context);
    }

    public YXCommentLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YXCommentLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLabelDivider = findViewById(R.id.label_divider);
        mCommentLabel = (TextView) findViewById(R.id.comment_label);
        setOnClickListener(this);
    }

    /**
     * 更新控件的显隐
     */
    public void notifyUpdateVisibility(boolean isShow) {
        setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 更新控件的可用性
     */
    public void notifyUpdateEnable(boolean enable) {
        // While the row is gone, its enabled state is left as it was.
        if (getVisibility() == GONE) {
            return;
        }
        // A disabled view receives no clicks, so disabling the row also stops the evaluation call
        // from onClick.
        setEnabled(enable);
        if (mCommentLabel != null) {
            mCommentLabel.setEnabled(enable);
        }
    }

    /**
     * 更新评论标签背景
     */
    public void notifyUpdateLabelBackground(boolean noDivider) {
        if (mLabelDivider == null || mCommentLabel == null) {
            return;
        }

        // Without a divider the label is 39 dp tall, and with one it is 41 dp; dip2px converts
        // each to pixels, and the background selector changes to match.
        if (noDivider) {
            mLabelDivider.setVisibility(GONE);
            setBackgroundResource(R.drawable.selector_bg_comment_label_without);

            // The existing params are edited and set back, which makes the label lay out again at
            // the new height.
            ViewGroup.LayoutParams params = mCommentLabel.getLayoutParams();
            params.height = DimenUtils.dip2px(getContext(), 39.0f);
            mCommentLabel.setLayoutParams(params);

        } else {
            mLabelDivider.setVisibility(VISIBLE);
            setBackgroundResource(R.drawable.selector_bg_comment_label);

            ViewGroup.LayoutParams params = mCommentLabel.getLayoutParams();
            params.height = DimenUtils.dip2px(getContext(), 41.0f);
            mCommentLabel.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.evaluation();
        }
    }

    public interface OnCommentClickListener {
        void evaluation();
    }

    public void setOnCommentClick(OnCommentClickListener listener) {
        mListener = listener;
    }
}
